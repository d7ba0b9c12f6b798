/*
 * Returns the same EventGroup for any element, so a groupBy using it puts past events in one
 * group.
 */
package app.events.domain;

import io.reactivex.functions.Function;

public final class PastGroupMapper implements Function {
    private final EventGroup group;

    public PastGroupMapper(EventGroup group) {
        this.group = group;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        return group;
    }
}
