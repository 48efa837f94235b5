// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship;

import com.urbanairship.push.notifications.NotificationProvider;

import notifications.NotificationEventListener;

/** Push settings; no push service is reached, so listeners are only kept. */
public final class PushManager {

    private boolean userNotificationsEnabled;
    private NotificationProvider notificationProvider;
    private NotificationEventListener notificationListener;

    PushManager() {
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    /** setNotificationProvider */
    public void i0(NotificationProvider provider) {
        notificationProvider = provider;
    }

    /** setNotificationListener */
    public void h0(NotificationEventListener listener) {
        notificationListener = listener;
    }
}
