/*
 * Turns reminder alarm broadcasts into notifications and reacts to time zone changes by
 * rescheduling reminders. The companion builds the alarm intent, which carries the reminder id in
 * a "reminder:" data URI and its display fields as extras. It also creates the notification
 * channel the first time it is needed. onReceive routes each broadcast by its action or its data
 * scheme. The reminder path posts a notification that opens a product web link and then schedules
 * the next alarm; the time zone path reschedules everything. Both background paths call goAsync
 * and finish the pending result from inside the launched coroutine.
 */
package com.lornerel.rest.feature.reminders

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import app.daldarix.ReminderSchedulingUseCase
import app.common.DefaultCoroutineScope
import com.lornerel.rest.util.immutableFlagIfVersionS
import app.logging.Logger
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.AlreVia
import com.lornerel.rest.R
import kotlinx.coroutines.launch
import org.jetbrains.anko.intentFor
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class ReminderAlarmReceiver : BroadcastReceiver(), KoinComponent {
    /**
     * Resolved lazily through Koin; coroutines launched here run after onReceive has returned,
     * which is why goAsync is paired with every launch.
     */
    private val defaultScope: DefaultCoroutineScope by inject()

    companion object {
        fun createReminderIntent(
            context: Context,
            reminder: AlreVia,
            notificationTitle: String,
            notificationBody: String
        ): Intent {
            return context.intentFor<ReminderAlarmReceiver>().apply {
                // The id goes in the data URI, not an extra, because Intent equality compares data
                // but ignores extras, so each reminder gets its own PendingIntent. For example, id
                // 42 gives "reminder:42", whose scheme "reminder" routes it in onReceive and whose
                // scheme-specific part "42" is read back as the id.
                data = "reminder:${reminder.id}".toUri()
                putExtra("REMINDER_NAME", reminder.name)
                putExtra("REMINDER_TITLE", notificationTitle)
                putExtra("REMINDER_BODY", notificationBody)
                putExtra("REMINDER_MAC", reminder.macAddress)
                // Only the product id is stored; handleReminderIntent maps it back with
                // Product.fromId, and when this extra is absent no notification is posted.
                putExtra("REMINDER_PRODUCT", reminder.product.id)
                putExtra("REMINDER_HOUR", reminder.hour)
                putExtra("REMINDER_MINUTE", reminder.minute)
            }
        }

        // Returns the package-scoped channel id and creates the channel only when the manager
        // finds none, so repeated calls leave an existing channel and its user settings untouched.
        fun ensureNotificationChannel(context: Context): String {
            // create the notification channel ID
            val channelId = "${context.packageName}-bedtime-reminders"
            // create the channel, if one doesn't exist
            val manager = NotificationManagerCompat.from(context)
            val channel = manager.getNotificationChannel(channelId)
            if (channel == null) {
                // configure and create the notification channel
                val channelName = context.getString(R.string.bedtime_reminders_channel_label)
                val createChannel = NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                )
                createChannel.description = context.getString(R.string.bedtime_reminder_title)
                createChannel.setShowBadge(true)
                manager.createNotificationChannel(createChannel)
            }
            return channelId
        }
    }

    private fun buildProductUri(context: Context, product: Product): Uri =
        Uri.Builder().scheme("https")
            .authority(context.getString(R.string.app_host))
            .appendPath("l")
            .appendPath(product.id)
            .appendPath("home")
            .build()

    /**
     * Handle the intent fired when a reminder is due
     */
    private fun handleReminderIntent(intent: Intent, context: Context) {
        // get the reminder ID from the data
        val reminderId = intent.data?.schemeSpecificPart

        // reminderId is null when the intent has no data; that only skips rescheduling below.
        Logger.info { "Showing bedtime reminder: $reminderId" }

        // get channel id for notifications
        val channelId = get<String>(named("REMINDER_CHANNEL"))

        // build the notification
        val reminderProduct = intent.getStringExtra("REMINDER_PRODUCT")?.let { Product.fromId(it) }
        // Without a product there is no notification, but the next alarm is still scheduled if an
        // id exists.
        if (reminderProduct != null) {
            // create the intent in which the app should open when it is tapped
            val productUri = buildProductUri(context, reminderProduct)
            val intentPendingFlags = immutableFlagIfVersionS()
            val productIntent = Intent(Intent.ACTION_VIEW, productUri)
            val viewerPending = PendingIntent.getActivity(
                context, 0, productIntent, intentPendingFlags
            )
            // build the notification
            val notificationBuilder = NotificationCompat.Builder(context, channelId)
            val color = ContextCompat.getColor(context, R.color.blue_zodiac)
            notificationBuilder.setColor(color)
            notificationBuilder.setContentTitle(intent.getStringExtra("REMINDER_TITLE"))
            notificationBuilder.setContentText(intent.getStringExtra("REMINDER_BODY"))
            notificationBuilder.setSmallIcon(R.drawable.ic_notification)
            // Auto-cancel dismisses the notification on tap, and only-alert-once keeps a re-post
            // under the same id from sounding again.
            notificationBuilder.setAutoCancel(true)
            notificationBuilder.setOnlyAlertOnce(true)
            notificationBuilder.setShowWhen(true)
            notificationBuilder.setSilent(false)
            // use default priority
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
            notificationBuilder.setContentIntent(viewerPending)
            // posting requires the notification permission
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                    context, Manifest.permission.POST_NOTIFICATIONS
                )
            ) {
                val notes = NotificationManagerCompat.from(context)
                val notification = notificationBuilder.build()
                // A fixed notification id means a newer reminder replaces the shown one instead of
                // stacking.
                notes.notify(R.id.alreViaNotification, notification)
            } else {
                Logger.error(remoteLog = true) { "Missing permission unable to post Bedtime Reminder notification" }
            }
        }
        // if a reminder ID was present schedule the next alarm
        if (reminderId != null) {
            // goAsync keeps the broadcast alive past onReceive; finish sits in finally so it is
            // released even if scheduling throws.
            val pendingResult = goAsync()
            defaultScope.launch {
                try {
                    Logger.log("Scheduling next reminder after showing previous one for: $reminderId")
                    val reminderSchedulingUseCase = get<ReminderSchedulingUseCase>()
                    reminderSchedulingUseCase.scheduleNextAlreVia(reminderId)
                    Logger.log("Done scheduling next reminder after showing previous one for: $reminderId")
                } finally {
                    pendingResult.finish()
                }
            }
        }
    }

    /**
     * Handle the intent when the users timezone has changed
     */
    private fun handleTimeZoneIntent() {
        // avoid delaying to onReceive and prevent complex need for wake-locks...
        val pendingResult = goAsync()
        // execute in the background so the OS knows we're doing "work"
        Logger.info { "Updating schedule after timezone change" }
        defaultScope.launch {
            // reschedule all reminders
            val reminderSchedulingUseCase = get<ReminderSchedulingUseCase>()
            // Every reminder is rescheduled so the alarms follow the new local time.
            reminderSchedulingUseCase.scheduleAllDaldaRix()
            // done
            Logger.info { "Done updating schedule after timezone change" }
            // mark us done
            pendingResult.finish()
        }
    }

    /**
     * A time zone action is checked first; otherwise only intents with the "reminder" data scheme
     * are handled, and anything else is ignored.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    override fun onReceive(context: Context, intent: Intent) {
        // different methods for different intents
        if (intent.action == Intent.ACTION_TIMEZONE_CHANGED) {
            // the timezone has changed
            handleTimeZoneIntent()
        } else if (intent.data?.scheme == "reminder") {
            // the reminder just happened
            handleReminderIntent(intent, context)
        }
    }
}
