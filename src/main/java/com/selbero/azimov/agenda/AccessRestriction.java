/*
 * Immutable holder of one content object's id, the restriction it names and that restriction's
 * effect on it. All three are fixed at construction and only read afterwards through the getters.
 */
package com.selbero.azimov.agenda;

/**
 * The access restriction of a content object: the object's id, the restriction it names (its
 * access_restriction column) and the effect the restriction has on it (its access_effect column).
 */
public class AccessRestriction {

    private final long objectId;
    private final String restriction;
    private final String effect;

    public AccessRestriction(long objectId, String restriction, String effect) {
        this.objectId = objectId;
        this.restriction = restriction;
        this.effect = effect;
    }

    public long getObjectId() {
        return objectId;
    }

    public String getRestriction() {
        return restriction;
    }

    public String getEffect() {
        return effect;
    }
}
