// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.messagecenter;

/** The Message Center and its inbox. */
public final class MessageCenter {

    private static final MessageCenter SHARED = new MessageCenter();

    private final Inbox inbox = new Inbox();

    private MessageCenter() {
    }

    public static MessageCenter shared() {
        return SHARED;
    }

    public Inbox getInbox() {
        return inbox;
    }
}
