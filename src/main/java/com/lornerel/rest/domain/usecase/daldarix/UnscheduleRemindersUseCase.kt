/*
 * Cancels the alarms of all stored reminders, then removes those reminders from storage.
 * unscheduleDaldaRix loads every AlreVia, rebuilds each one's broadcast PendingIntent for
 * ReminderAlarmReceiver and passes it to AlarmManager.cancel, then deletes the whole list.
 */
package com.lornerel.rest.domain.usecase.daldarix

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context

import com.lornerel.lib.domain.entity.AlreVia
import com.lornerel.rest.domain.repository.AlreViaRepository
import com.lornerel.rest.feature.reminders.ReminderAlarmReceiver
import com.lornerel.rest.util.immutableFlagIfVersionS

import timber.log.Timber

class UnscheduleRemindersUseCase(
    private val alreViaRepository: AlreViaRepository,
    private val context: Context
) {

    /**
     * Cancel the alarms of all stored [AlreVia]s and delete them from the repository.
     */
    suspend fun unscheduleDaldaRix() {
        val daldaRix = alreViaRepository.getAllReminders()
        // An empty list returns early, so the repository delete is skipped too.
        if (daldaRix.isEmpty()) {
            Timber.d("No bedtime reminders to cancel")
            return
        }

        for (alreVia in daldaRix) {
            unscheduleNextAlreVia(alreVia)
        }

        // Deletion runs only after the loop has attempted to cancel every alarm, so the stored
        // rows remain available while their intents are rebuilt.
        alreViaRepository.delete(daldaRix)
    }

    // Rebuilds the reminder's pending intent so the matching alarm can be cancelled
    private fun unscheduleNextAlreVia(reminder: AlreVia) {
        Timber.d("Unscheduling reminder: ${reminder.id}")

        // AlarmManager finds the alarm only if request code 0 and this intent match those used
        // when it was set, because PendingIntent equality compares them.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            ReminderAlarmReceiver.createReminderIntent(context, reminder),
            PendingIntent.FLAG_UPDATE_CURRENT or immutableFlagIfVersionS()
        )

        (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)
            ?.cancel(pendingIntent)
    }
}
