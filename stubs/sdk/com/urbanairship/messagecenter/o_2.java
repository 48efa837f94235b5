// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.messagecenter;

/** The Message Center under the obfuscated names the app calls. */
public final class o_2 {

    /** Asked whether the app shows the Message Center itself for a message id. */
    public interface OnShowMessageCenterListener {
        boolean a(String messageId);
    }

    private static final o_2 SHARED = new o_2();

    private OnShowMessageCenterListener onShowMessageCenterListener;

    private o_2() {
    }

    /** shared */
    public static o_2 t() {
        return SHARED;
    }

    /** setOnShowMessageCenterListener */
    public void s(OnShowMessageCenterListener listener) {
        onShowMessageCenterListener = listener;
    }
}
