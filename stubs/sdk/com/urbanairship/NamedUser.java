// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship;

/** The named user the channel is associated with. */
public final class NamedUser {

    private String id;

    NamedUser() {
    }

    public synchronized String getId() {
        return id;
    }

    public synchronized void setId(String id) {
        this.id = id;
    }

    /** Drops the named user association. */
    public void P() {
        setId(null);
    }
}
