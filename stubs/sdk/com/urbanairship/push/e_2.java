// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.push;

/** A posted notification (obfuscated name the app calls). */
public final class e_2 {

    private final PushMessage message;

    public e_2(PushMessage message) {
        this.message = message;
    }

    /** getMessage */
    public PushMessage b() {
        return message;
    }
}
