/*
 * Plain enum with no fields; each constant only marks one of three layout roles.
 */
package com.selbero.azimov.model;

/**
 * The place of a fragment in the two-pane layout: the master list, the slave detail pane beside
 * it, or a fragment that stands alone.
 */
public enum FragmentMode {
    MASTER,
    SLAVE,
    INDEPENDENT
}
