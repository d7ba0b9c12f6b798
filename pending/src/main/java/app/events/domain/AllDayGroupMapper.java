package app.events.domain;

import k.a.i0.h_2;

/**
 * Ignores its input and always maps to the one group given at the start; here it tags the featured
 * section.
 */
public final class AllDayGroupMapper implements h_2 {
    private final EventGroup group;

    public AllDayGroupMapper(EventGroup group) {
        this.group = group;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        return group;
    }
}
