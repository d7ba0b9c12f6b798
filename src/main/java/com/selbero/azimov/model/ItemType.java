/*
 * Plain enum with four constants and no stored values or behaviour.
 */
package com.selbero.azimov.model;

/**
 * The kind of content object a list row or section shows.
 */
public enum ItemType {
    EVENT,
    INDEX,
    VENUE,
    ATTENDEE
}
