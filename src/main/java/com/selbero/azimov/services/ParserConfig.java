package com.selbero.azimov.services;

/**
 * How a service's answer is handed to its JSON parser.
 */
public final class ParserConfig {

    /**
     * ARRAY hands the answer to parseArray, OBJECT to parseObject.
     */
    public enum Mode {
        ARRAY,
        OBJECT
    }

    private ParserConfig() {
    }
}
