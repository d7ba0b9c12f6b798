/*
 * Carries the outcome of a radar refresh, and its Kind lets the presenter skip silent updates of
 * the same kind.
 */
package com.pritelor.core.fragment.aroundme;

public class AroundMeResult {
    enum Kind {
        Venues,
        Radar
    }

    private final Kind kind;

    public AroundMeResult(Kind kind) {
        this(kind, null);
    }

    public AroundMeResult(Kind kind, String key) {
        this.kind = kind;
    }

    public Kind getKind() {
        return this.kind;
    }
}
