/*
 * Two plain constants with lower-case names and no stored values.
 */
package com.selbero.azimov.model;

/**
 * The source whose unread items a section counts.
 */
public enum SectionType {
    polls,
    messages
}
