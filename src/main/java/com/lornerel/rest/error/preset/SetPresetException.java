/*
 * Checked exception holding either a message or a cause. Its constructors are private, so it is
 * made only through the two named factories.
 */
package com.lornerel.rest.error.preset;

public class SetPresetException extends Exception {

    public static SetPresetException fromMessage(String message) {
        return new SetPresetException(message);
    }

    public static SetPresetException fromCause(Throwable cause) {
        return new SetPresetException(cause);
    }

    private SetPresetException(String message) {
        super(message);
    }

    private SetPresetException(Throwable cause) {
        super(cause);
    }
}
