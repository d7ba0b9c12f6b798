/*
 * Plain enum with no stored values; code compares constants or uses their names.
 */
package com.selbero.azimov.model;

/**
 * The category of a content object, named after its type (its table) in upper case.
 */
public enum Category {
    EVENT,
    EVENT_TYPE,
    INDEX,
    VENUE,
    ATTENDEE
}
