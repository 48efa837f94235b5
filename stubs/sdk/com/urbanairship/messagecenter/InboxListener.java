// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.messagecenter;

/** Told when the inbox changes. */
public interface InboxListener {
    void onInboxUpdated();
}
