// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.messagecenter;

/** The Message Center and its inbox. */
public final class MessageCenter {

    /** Asked whether the app shows the Message Center itself for a message id. */
    public interface OnShowMessageCenterListener {
        boolean a(String messageId);
    }

    private static final MessageCenter SHARED = new MessageCenter();

    private final Inbox inbox = new Inbox();

    private OnShowMessageCenterListener onShowMessageCenterListener;

    private MessageCenter() {
    }

    public static MessageCenter shared() {
        return SHARED;
    }

    public Inbox getInbox() {
        return inbox;
    }

    public void setOnShowMessageCenterListener(OnShowMessageCenterListener listener) {
        onShowMessageCenterListener = listener;
    }
}
