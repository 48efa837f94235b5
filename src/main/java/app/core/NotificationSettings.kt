/*
 * Opens the system notification settings for this app, or the settings for one of its channels
 * when a channel id is given. The package extra is added in both cases, and the activity starts at
 * once.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.provider.Settings

fun Context.openNotificationSettings(channel: String? = null) {
    Intent().apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        if (channel != null) {
            // Open specific channel settings
            action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_CHANNEL_ID, channel)
        } else {
            // Open app notification settings
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        }

        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
    }.also { startActivity(it) }
}
