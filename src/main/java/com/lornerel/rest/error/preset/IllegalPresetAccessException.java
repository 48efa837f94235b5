/*
 * Checked exception made only through create; it carries no message and no cause.
 */
package com.lornerel.rest.error.preset;

public class IllegalPresetAccessException extends Exception {

    public static IllegalPresetAccessException create() {
        return new IllegalPresetAccessException();
    }

    private IllegalPresetAccessException() {
        super();
    }
}
