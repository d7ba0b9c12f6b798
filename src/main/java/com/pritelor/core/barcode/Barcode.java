/*
 * Immutable wrapper around a scanned barcode's text; the constructor stores the value unchecked
 * and both getters return it.
 */
package com.pritelor.core.barcode;

/**
 * A scanned barcode: the text it encodes.
 */
public class Barcode {

    private final String value;

    public Barcode(String value) {
        this.value = value;
    }

    /**
     * The encoded text.
     */
    public String getValue() {
        return value;
    }

    /**
     * The encoded text, the same as {@link #getValue()}.
     */
    public String getText() {
        return value;
    }
}
