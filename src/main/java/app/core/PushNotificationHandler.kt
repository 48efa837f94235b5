package app.core

import android.content.Context
import com.urbanairship.push.notifications.NotificationProvider

/**
 * The app's provider of push notifications, handed to Airship's push manager at start-up.
 */
class PushNotificationHandler private constructor(val context: Context) : NotificationProvider {
    companion object {
        fun create(context: Context): PushNotificationHandler = PushNotificationHandler(context.applicationContext)
    }
}
