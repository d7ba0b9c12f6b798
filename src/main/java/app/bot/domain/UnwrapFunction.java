/*
 * Untyped identity function: casts its input to Flowable, passes it to
 * DefaultQueryBotUseCase.unwrap and returns it unchanged, so concatMap with it flattens one level.
 */
package app.bot.domain;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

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
