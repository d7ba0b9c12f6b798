/*
 * Returns the same EventGroup for any element, so a groupBy using it yields one single group of
 * featured events.
 */
package app.events.domain;

import io.reactivex.functions.Function;

public final class AllDayGroupMapper implements Function {
    private final EventGroup group;

    public AllDayGroupMapper(EventGroup group) {
        this.group = group;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        return group;
    }
}
