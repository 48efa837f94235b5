// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.actions;

import actions.ActionArgs;

/** An action (obfuscated name the app calls). */
public abstract class c_2 {

    /** Decides whether an action may run with the given arguments. */
    public interface b_2 {
        boolean a(ActionArgs arguments);
    }
}
