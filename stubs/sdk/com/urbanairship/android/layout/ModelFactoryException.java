// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.android.layout;

/** Thrown when a layout model cannot be built. */
public class ModelFactoryException extends Exception {

    public ModelFactoryException(String message) {
        super(message);
    }
}
