// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship;

/** A pending request that can be cancelled. */
public interface Cancelable {
    boolean cancel(boolean mayInterruptIfRunning);
}
