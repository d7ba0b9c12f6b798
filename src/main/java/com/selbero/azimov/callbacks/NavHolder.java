/*
 * Implementers supply only getNav. getNavigation forwards to it, so both names always give the
 * same route.
 */
package com.selbero.azimov.callbacks;

import com.selbero.azimov.agenda.Nav;

/**
 * Something that shows a route: a fragment host or holder.
 */
public interface NavHolder {

    Nav getNav();

    /** Same as {@link #getNav()}. */
    default Nav getNavigation() {
        return getNav();
    }
}
