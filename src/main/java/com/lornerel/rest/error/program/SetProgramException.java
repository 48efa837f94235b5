/*
 * Checked exception holding either a message or a cause. Its constructors are private, so
 * instances come only from the two named factories.
 */
package com.lornerel.rest.error.program;

public class SetProgramException extends Exception {

    public static SetProgramException fromMessage(String message) {
        return new SetProgramException(message);
    }

    public static SetProgramException fromCause(Throwable cause) {
        return new SetProgramException(cause);
    }

    private SetProgramException(String message) {
        super(message);
    }

    private SetProgramException(Throwable cause) {
        super(cause);
    }
}
