/*
 * Checked exception that wraps a caught Exception as its cause; wrap is the only way to create
 * one.
 */
package com.lornerel.rest.error.program;

public class ProgramBinaryParseException extends Exception {

    public static ProgramBinaryParseException wrap(Exception cause) {
        return new ProgramBinaryParseException(cause);
    }

    private ProgramBinaryParseException(Throwable cause) {
        super(cause);
    }
}
