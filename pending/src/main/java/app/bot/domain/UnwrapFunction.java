package app.bot.domain;

import k.a.Flowable;
import k.a.i0.Function;

/**
 * Flattening function that passes each inner stream through unchanged as its own publisher.
 */
public final class UnwrapFunction implements Function {
    public static final UnwrapFunction INSTANCE = new UnwrapFunction();

    private UnwrapFunction() {
    }

    @Override
    public final Object apply(Object value) throws Exception {
        Flowable source = (Flowable) value;
        DefaultQueryBotUseCase.unwrap(source);
        return source;
    }
}
