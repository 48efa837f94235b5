/*
 * Checked exception made only through create, with neither message nor cause.
 */
package com.lornerel.rest.error.nightlight;

public class InvalidTxException extends Exception {

    public static InvalidTxException create() {
        return new InvalidTxException();
    }

    private InvalidTxException() {
        super();
    }
}
