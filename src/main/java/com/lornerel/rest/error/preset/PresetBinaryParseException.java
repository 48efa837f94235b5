/*
 * Checked exception that wraps a caught Exception as its cause; wrap is the only way to build one.
 */
package com.lornerel.rest.error.preset;

public class PresetBinaryParseException extends Exception {

    public static PresetBinaryParseException wrap(Exception cause) {
        return new PresetBinaryParseException(cause);
    }

    private PresetBinaryParseException(Throwable cause) {
        super(cause);
    }
}
