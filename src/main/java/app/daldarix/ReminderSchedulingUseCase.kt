/*
 * Keeps Android alarms in step with the stored reminders. After start(), every new reminder list
 * triggers a rescheduling pass, and the enabled flag turns the boot receiver on or off. Each pass
 * builds a title and message from the reminder's rotating index and the member's first name. It
 * then cancels the reminder's previous broadcast and sets an exact wake-up alarm for the next
 * enabled day. scheduleNextAlreVia(id) advances the rotation and saves it before rescheduling.
 */
package app.daldarix

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.AlarmManagerCompat
import app.api.ReminderRepository
import app.common.DaySchedule
import com.lornerel.rest.util.immutableFlagIfVersionS
import app.di4.GetMemberUseCase
import app.logging.Logger
import app.util.kotlin.localTimeOf
import app.util.kotlin.plusDays
import co.vallenor.rest.domain.model.AlreVia
import com.lornerel.rest.R
import com.lornerel.rest.feature.reminders.ReminderAlarmReceiver
import com.lornerel.rest.feature.reminders.ReminderBootReceiver
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import java.util.Locale

@OptIn(ExperimentalStdlibApi::class)
class ReminderSchedulingUseCase(
  private val alreViaRepository: ReminderRepository,
  private val getMemberUseCase: GetMemberUseCase,
  private val nowInstantFactory: () -> Instant,
  private val context: Context
) {
  /**
   * Indexed by notificationTitleAndBodyIndex, the same value used for reminderMessages, which
   * cycles through 0 to 6.
   */
  private val reminderTitles: Array<String> =
    context.resources.getStringArray(R.array.reminder_titles)
  private val reminderMessages: Array<String> =
    context.resources.getStringArray(R.array.reminder_messages)
  /**
   * SupervisorJob keeps a failure in one launched job from cancelling the others.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  /**
   * Lazy, so nothing is collected until start(). collectLatest cancels an unfinished pass when a
   * newer list arrives.
   */
  private val updateScheduleTask = scope.launch(start = CoroutineStart.LAZY) {
    alreViaRepository.observeAllReminders()
      .catch { exception ->
        Logger.logError(exception) { "Error while processing bedtime reminders for rescheduling" }
      }
      .collectLatest { scheduleDaldaRix(it) }
  }
  /**
   * The boot receiver is enabled only while reminders are on, so boot broadcasts are not handled
   * otherwise.
   */
  private val updateBootedReceiver = scope.launch(start = CoroutineStart.LAZY) {
    alreViaRepository.observeEnabled()
      .catch { exception ->
        Logger.logError(exception) { "Error while trying to update the boot receiver enable" }
      }
      .collectLatest { isReminderEnabled ->

        val componentEnabledState = if (isReminderEnabled) {
          PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
          PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }

        val receiver = ComponentName(context, ReminderBootReceiver::class.java)
        // DONT_KILL_APP stops the change of component state from killing the app process.
        context.packageManager.setComponentEnabledSetting(
          receiver,
          componentEnabledState,
          PackageManager.DONT_KILL_APP
        )
      }
  }


  fun start() {
    // Job.start() has no effect on a job that is already running, so repeated calls do not start
    // extra collectors.
    updateScheduleTask.start()
    updateBootedReceiver.start()
  }

  fun detectDatabaseMigration() {
    scope.launch {
      alreViaRepository.clearPendingMigrations()
    }
  }

  suspend fun scheduleAllDaldaRix(): Map<String, Boolean> {
    return scheduleDaldaRix(alreViaRepository.getAllReminders())
  }

  suspend fun scheduleNextAlreVia(id: String): Boolean {
    val reminder = alreViaRepository.getReminder(id) ?: return false
    // Rotate to the next title/message variant
    reminder.notificationTitleAndBodyIndex = (reminder.notificationTitleAndBodyIndex + 1) % 7
    alreViaRepository.saveReminder(reminder)
    return scheduleNextAlreVia(reminder)
  }

  private suspend fun scheduleDaldaRix(reminders: List<AlreVia>): Map<String, Boolean> =
    withContext(Dispatchers.IO) {
      // Each reminder is scheduled concurrently. The resulting map is keyed by id, so for
      // duplicate ids the last result wins.
      reminders.map { async { it.id to scheduleNextAlreVia(it) } }
        .awaitAll()
        .toMap()
    }

  private suspend fun scheduleNextAlreVia(reminder: AlreVia): Boolean {
    val member = getMemberUseCase.getMember()
    val firstName = (member?.firstName ?: "").replaceFirstChar { character ->
      character.titlecase(Locale.getDefault())
    }
    val reminderTitleIndex = reminder.notificationTitleAndBodyIndex
    val title = reminderTitles[reminderTitleIndex].format(firstName)
    val message = reminderMessages[reminderTitleIndex]
    // FLAG_UPDATE_CURRENT puts the new title and message into an existing matching PendingIntent.
    val pendingIntent = PendingIntent.getBroadcast(
      context,
      0,
      ReminderAlarmReceiver.createReminderIntent(context, reminder, title, message),
      PendingIntent.FLAG_UPDATE_CURRENT.or(immutableFlagIfVersionS())
    )

    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
    // The old alarm is cancelled before any early return, so a disabled or unschedulable reminder
    // loses its alarm.
    alarmManager?.cancel(pendingIntent)
    val alarmTime = computeNextAlarmTime(reminder)
    // Below Android S no exact-alarm permission check is needed.
    val canScheduleExactAlarms = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
      alarmManager?.canScheduleExactAlarms() == true
    // False means no alarm is set: there is no AlarmManager, no next time, or no permission for
    // exact alarms.
    return when {
      alarmManager == null -> false
      alarmTime == null -> false
      !canScheduleExactAlarms -> false
      else -> {
        AlarmManagerCompat.setExactAndAllowWhileIdle(
          alarmManager,
          AlarmManager.RTC_WAKEUP,
          alarmTime.toEpochMilliseconds(),
          pendingIntent
        )
        true
      }
    }
  }

  private fun computeNextAlarmTime(reminder: AlreVia): Instant? {
    // Returns null when the reminder is disabled or has no repeat days, and this cancels the
    // alarm.
    val daySchedule = DaySchedule(reminder.days)
    if (!daySchedule.hasRepeat || !reminder.enabled) return null
    val zone = TimeZone.currentSystemDefault()
    val now = nowInstantFactory().toLocalDateTime(zone)
    // Whether today's reminder time has already been reached
    val timePassed = (reminder.hour < now.hour) || ((now.hour == reminder.hour) && (reminder.minute <= now.minute))
    val daysUntilSchedule = daySchedule.daysUntilEnabled(now.dayOfWeek, timePassed)
    // -1 from daysUntilEnabled means no enabled day was found.
    if (daysUntilSchedule == -1) return null
    val newDate = now.date.plusDays(daysUntilSchedule)
    val time = localTimeOf(reminder.hour, reminder.minute)

    // The date is combined with the reminder's time and converted to an instant in the system
    // zone.
    return LocalDateTime(newDate, time).toInstant(zone)
  }
}
