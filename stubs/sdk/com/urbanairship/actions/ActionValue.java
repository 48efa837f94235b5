// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.actions;

/** A value passed to an action. */
public final class ActionValue {

    private final Object value;

    public ActionValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
