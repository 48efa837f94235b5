// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package notifications;

import com.urbanairship.push.d_2;
import com.urbanairship.push.e_2;

/** Notification callbacks (the SDK's notification listener under the name the app imports). */
public interface NotificationEventListener {

    void onNotificationPosted(e_2 notificationInfo);

    boolean onNotificationOpened(e_2 notificationInfo);

    boolean onForegroundAction(e_2 notificationInfo, d_2 actionButtonInfo);

    void onBackgroundAction(e_2 notificationInfo, d_2 actionButtonInfo);

    void onNotificationDismissed(e_2 notificationInfo);
}
