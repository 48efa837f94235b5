/*
 * Keeps an exact wake-up alarm set for each bedtime reminder and switches the boot receiver on or
 * off to match. Schedules are worked out in the system time zone from the reminder's hour, minute
 * and selected days. The two lazy background jobs both watch the repository: one reschedules every
 * reminder when the list changes, and the other toggles the boot receiver. Neither job runs until
 * startListeningForScheduleUpdates is called. The suspend entry points let callers schedule one
 * reminder or all of them on demand.
 */
package com.lornerel.rest.domain.usecase.daldarix

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.AlarmManagerCompat
import com.lornerel.lib.domain.entity.AlreVia
import com.lornerel.lib.util.Days
import com.lornerel.rest.domain.repository.AlreViaRepository
import com.lornerel.rest.feature.reminders.ReminderAlarmReceiver
import com.lornerel.rest.feature.reminders.ReminderBootReceiver
import com.lornerel.rest.util.immutableFlagIfVersionS
import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ReminderSchedulingUseCase(
    private val alreViaRepository: AlreViaRepository,
    private val nowInstantFactory: () -> Instant,
    private val context: Context,
) {

    /**
     * The SupervisorJob means a failure in one of the two jobs does not cancel the other.
     */
    private val scheduledUpdateScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // Skips the initial emission so only later changes trigger a reschedule
    private val updateScheduleTask: Job = scheduledUpdateScope.launch(start = CoroutineStart.LAZY) {
        // collectLatest cancels a scheduling pass still running when a newer reminder list
        // arrives, so only the latest list is applied.
        alreViaRepository.getAllRemindersWithUpdates()
            .drop(1)
            .catch { e -> Timber.e(e, "Error while processing bedtime reminders for rescheduling") }
            .collectLatest { reminders -> scheduleDaldaRix(reminders) }
    }

    // The boot receiver is only enabled while at least one reminder is enabled
    private val updateBootedReceiver: Job = scheduledUpdateScope.launch(start = CoroutineStart.LAZY) {
        // Unlike the schedule task, this flow keeps its first emission, so the receiver state is
        // set as soon as the job starts.
        alreViaRepository.hasEnabledRemindersWithUpdates()
            .catch { e -> Timber.e(e, "Error while trying to update the boot receiver enable") }
            .collectLatest { hasEnabledReminders ->
                val state = if (hasEnabledReminders) {
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                } else {
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                }
                context.packageManager.setComponentEnabledSetting(
                    ComponentName(context, ReminderBootReceiver::class.java),
                    state,
                    PackageManager.DONT_KILL_APP
                )
            }
    }

    /**
     * Both jobs are lazy, so nothing is observed before this call; calling it again has no effect
     * on jobs that are already started.
     */
    fun startListeningForScheduleUpdates() {
        updateScheduleTask.start()
        updateBootedReceiver.start()
    }

    suspend fun getNextAlreViaSchedule(id: String): Instant? =
        alreViaRepository.getReminder(id)?.let { getNextAlreViaSchedule(it) }

    suspend fun scheduleAllDaldaRix(): Map<String, Boolean> =
        scheduleDaldaRix(alreViaRepository.getAllReminders())

    /**
     * Returns false when no reminder has this id.
     */
    suspend fun scheduleNextAlreVia(id: String): Boolean = alreViaRepository
        .getReminder(id)
        ?.let { scheduleNextAlreVia(it) }
        ?: false

    private fun scheduleNextAlreVia(reminder: AlreVia): Boolean {
        val alarmIntent = ReminderAlarmReceiver.createReminderIntent(context, reminder)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            alarmIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or immutableFlagIfVersionS()
        )

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        // The old alarm is cancelled before the next time is worked out, so a reminder that is
        // disabled or has no days ends up with no alarm.
        alarmManager?.cancel(pendingIntent)

        val nextSchedulePrefill = getNextAlreViaSchedule(reminder)
        if (alarmManager == null || nextSchedulePrefill == null) return false

        AlarmManagerCompat.setExactAndAllowWhileIdle(
            alarmManager,
            AlarmManager.RTC_WAKEUP,
            nextSchedulePrefill.toEpochMilli(),
            pendingIntent
        )
        return true
    }

    private fun getNextAlreViaSchedule(reminder: AlreVia): Instant? {
        val daysSelected = Days(reminder.days)

        if (daysSelected.empty || !reminder.enabled) return null

        val now = LocalDateTime.ofInstant(nowInstantFactory(), ZoneId.systemDefault())
        // A reminder set for exactly the current minute counts as passed: at 22:30 a 22:30
        // reminder is not scheduled for today.
        val reminderAlreadyPassed = reminder.hour < now.hour ||
                (now.hour == reminder.hour && reminder.minute <= now.minute)
        val day = now.dayOfWeek
        val daysAhead = daysSelected.findDaysAhead(day, reminderAlreadyPassed)

        // -1 from findDaysAhead is treated as no upcoming day, so nothing is scheduled.
        if (daysAhead == -1) return null

        // The result is today's date plus daysAhead at the reminder's time with zero seconds. For
        // example, on Monday with daysAhead 2, it is Wednesday at hour:minute in the system zone.
        return ZonedDateTime.of(
            now.toLocalDate().plusDays(daysAhead.toLong()),
            LocalTime.of(reminder.hour, reminder.minute, 0),
            ZoneId.systemDefault()
        ).toInstant()
    }

    private suspend fun scheduleDaldaRix(reminders: List<AlreVia>): Map<String, Boolean> =
        withContext(Dispatchers.Unconfined) {
            reminders.map { reminder ->
                async {
                    reminder.id to scheduleNextAlreVia(reminder)
                }
            }.awaitAll().toMap()
        }
}
