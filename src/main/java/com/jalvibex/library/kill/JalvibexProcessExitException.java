package com.jalvibex.library.kill;

import com.jalvibex.library.Jalvibex;
import com.jalvibex.library.JalvibexInternal;

import java.util.Arrays;

/**
 * Exception whose stack trace leaves out the leading frames that belong to the Jalvibex or
 * JalvibexInternal classes.
 */
public final class JalvibexProcessExitException extends Exception {

    public JalvibexProcessExitException() {
        super("Application process was terminated either by user or by the system");
    }

    @Override
    public StackTraceElement[] getStackTrace() {
        StackTraceElement[] originalStackTraceElements = super.getStackTrace();
        if (originalStackTraceElements.length == 0) {
            return originalStackTraceElements;
        } else {
            String jalvibexAdapterClassName = Jalvibex.class.getName();
            String jalvibexInternalAdapterClassName = JalvibexInternal.class.getName();

            int numberOfElementsToRemove = 0;
            // Only leading frames are stripped, and the scan stops at the first frame of any other
            // class. Example: [Jalvibex, JalvibexInternal, App.run, Jalvibex] becomes [App.run, Jalvibex].
            for (StackTraceElement element: originalStackTraceElements) {
                String className = element.getClassName();
                if (className.equals(jalvibexAdapterClassName) || className.equals(jalvibexInternalAdapterClassName)) {
                    numberOfElementsToRemove++;
                } else {
                    break;
                }
            }

            // When nothing is stripped, the array from super is returned as is.
            return numberOfElementsToRemove == 0
                    ? originalStackTraceElements
                    : Arrays.copyOfRange(originalStackTraceElements, numberOfElementsToRemove, originalStackTraceElements.length);
        }
    }

}
