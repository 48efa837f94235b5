/*
 * Checked exception made only through create; it carries no message and no cause.
 */
package com.lornerel.rest.error.program;

public class IllegalProgramAccessException extends Exception {

    public static IllegalProgramAccessException create() {
        return new IllegalProgramAccessException();
    }

    private IllegalProgramAccessException() {
        super();
    }
}
