// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.push.notifications;

/** Builds notifications for pushes; the app passes its own. */
public interface NotificationProvider {
}
