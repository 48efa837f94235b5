/*
 * Saves an alarm to the content repository and then syncs the device's requested alarm ids with
 * it. saveNewAlarm builds an enabled alarm from the user's settings and passes it to saveAlarm.
 * saveAlarm writes the alarm to the server and sorts the returned alarms. It then pushes the
 * device alarm ids, waits on the combined state for the device to confirm them, and finally
 * updates the server and records analytics. On any failure other than cancellation, it sets the
 * requested ids back to the confirmed ones and sends MQTT error logs before rethrowing.
 */
package co.vallenor.rest.usecase.restoreClassic

import app.util.kotlin.toEpochMillis
import app.util.kotlin.nextDateTimeAfter
import app.util.kotlin.localTimeOf
import analytics.AnalyticsManager
import co.vallenor.rest.domain.device.DeviceLogFlowName
import co.vallenor.rest.domain.device.RestoreDeviceManagerActions
import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.rest.domain.model.AlarmSchedule
import co.vallenor.rest.domain.model.AlarmSound
import co.vallenor.rest.domain.model.RestoreAlarm
import co.vallenor.rest.domain.model.RestoreAlarmMapper
import co.vallenor.rest.domain.repository.ContentRepository
import co.vallenor.rest.usecase.state.RestoreClassicCombinedState
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.TimeZone
import restore.RestoreStateEmitter
import kotlin.time.Duration.Companion.seconds

/**
 * Every alarm this use case builds is stamped with macAddress.
 */
class SaveRestoreAlarmUseCase internal constructor(
    private val contentRepository: ContentRepository,
    private val analyticsManager: AnalyticsManager,
    private val deviceManager: IoTDeviceManager<*, *>,
    private val combinedStateEmitter: RestoreStateEmitter,
    private val deviceStateEmitter: DeviceStateEmitter,
    private val macAddress: String,
) {

    suspend fun saveNewAlarm(
        volume: Int,
        intensity: Int,
        colorId: Long,
        soundId: Long,
        hour: Int,
        minute: Int,
        days: Int
    ): List<RestoreAlarm.SubscriptionStatus> {
        val timeOfAlarm = localTimeOf(hour, minute).nextDateTimeAfter()
        // The device's reported time zone is used when the state has one; otherwise the system
        // default is used, so epochSeconds follows the device's clock.
        val timeZone = deviceStateEmitter.state.value.timeZone?.let { TimeZone.of(it.id) } ?: TimeZone.currentSystemDefault()
        // epochSeconds uses integer division, so milliseconds are dropped: 1700000000999 ms
        // becomes 1700000000 s.
        return saveAlarm(RestoreAlarm.SubscriptionStatus(
            timeOfDay = timeOfAlarm,
            stepTimingDetails = AlarmSchedule.StepTimingDetails(intensity = intensity,
                color = colorId),
            stepAmountDetails = AlarmSound.StepAmountDetails(amount = volume,
                source = soundId),
            repeatDaySet = days,
            macAddress = macAddress,
            epochSeconds = timeOfAlarm.toEpochMillis(timeZone) / 1000,
            isEnabled = true,
        ))
    }

    private suspend fun saveAlarm(
        alarm: RestoreAlarm.SubscriptionStatus,
    ): List<RestoreAlarm.SubscriptionStatus> {
        // step is overwritten at the start of each stage, so the error log names the last stage
        // reached; a failure before the first assignment logs an empty step.
        var step = ""
        var editedAlarm: RestoreAlarm.SubscriptionStatus? = null
        // existingAlarms holds device alarms other than the edited one, and is the id list sent to
        // the device; one response alarm can be added to both existingAlarms and updatedAlarms.
        val existingAlarms = mutableListOf<RestoreAlarm.SubscriptionStatus>()
        val updatedAlarms = mutableListOf<RestoreAlarm.SubscriptionStatus>()
        // editedAlarms holds the response entries whose id matches the saved alarm's id; they are
        // stored with isActive set to false.
        val editedAlarms = mutableListOf<RestoreAlarm.SubscriptionStatus>()
        val result = runCatching {
            deviceManager.appendLog(Log.Category.Alarms,
                "Starting " + DeviceLogFlowName.Alarm.describe())
            deviceManager.appendLog(Log.Category.Alarms,
                "Writing alarm to hatch server")
            step = "Writing alarm to hatch server"
            // The copy sent has a null id and isMqtt set to true, but the matching below still
            // uses the id of the alarm passed in.
            val responseAlarms = contentRepository.saveAlarm(alarm.copy(id = null, isMqtt = true))

            responseAlarms.forEach { responseAlarm ->
                // The alarm with the saved alarm's id is kept apart from the others
                if (alarm.id != null && responseAlarm.id == alarm.id) {
                    editedAlarms += responseAlarm.copy(isActive = false)
                } else {
                    if (responseAlarm.isDeviceAlarm) {
                        existingAlarms += responseAlarm
                    }
                    if (!responseAlarm.isActive) {
                        updatedAlarms += responseAlarm
                    }
                }
            }

            deviceManager.appendLog(Log.Category.Alarms,
                "Copying alarmIds to mqtt: " + existingAlarms.toAlarmIds())
            step = "Copying alarmIds to mqtt"

            (deviceManager as RestoreDeviceManagerActions).setRequestedAlarms(existingAlarms)

            deviceManager.appendLog(Log.Category.Alarms,
                "Confirming iotDevice received alarmIds: " + existingAlarms.toAlarmIds())
            step = "Confirming iotDevice received alarmIds"

            // Wait for confirmation of the alarm IDs
            waitUntilAlarmIdsConfirmation(existingAlarms.toAlarmIds())

            // With no id, each inactive response alarm is turned into a new alarm and activated.
            // With an id, inactive alarms are activated and the edited entries are appended, still
            // inactive.
            val currentAlarms = if (alarm.id == null) {
                updatedAlarms.map { RestoreAlarmMapper.toNewAlarm(it).copy(isActive = true) }
            } else {
                buildList {
                    addAll(updatedAlarms.map { it.copy(isActive = true) })
                    addAll(editedAlarms)
                }
            }
            // Analytics gets the last edited entry, or null when nothing matched.
            editedAlarm = editedAlarms.lastOrNull()

            // For current alarms 5 (active) and 7 (inactive), this logs active [5] and deactive
            // [7].
            val activeList = currentAlarms.filter { it.isActive }.toAlarmIds()
            val deactivatedList = currentAlarms.filter { !it.isActive }.toAlarmIds()
            deviceManager.appendLog(Log.Category.Alarms,
                "Updating alarms on hatch server: active: " + activeList + " deactive: " + deactivatedList)
            step = "Updating alarms on hatch server"

            analyticsManager.save(
                RestoreAlarmMapper.map(alarm, editedAlarm),
                isEnabled = alarm.isEnabled
            )

            // The list returned by update becomes the successful result of runCatching.
            contentRepository.update(currentAlarms)
        }.normalizeFailure()

        // Cancellation is rethrown before the failure branch, so a cancelled save neither resets
        // the device ids nor logs an error.
        result.exceptionOrNull()?.let { if (it.isCancellation()) throw it }
        result.onFailure { throwable ->
            // Put the device's requested alarm ids back to the confirmed ones
            val restoreActions = deviceManager as RestoreDeviceManagerActions
            // This suspends until the combined state emits, then takes its confirmed alarmIds.
            restoreActions.setRequestedAlarmIds(combinedStateEmitter.first().alarmIds)
            deviceManager.mqttLog(loggingCategory = Log.Category.Alarms,
                message = "Error cause: ${throwable.message}",
                level = Log.Level.WARNING)
            deviceManager.mqttLog(loggingCategory = Log.Category.Alarms,
                message = "Error " + DeviceLogFlowName.Alarm.describe() + " - " + step,
                level = Log.Level.ERROR)
        }.onSuccess {
            deviceManager.appendLog(Log.Category.Alarms,
                "Finished " + DeviceLogFlowName.Alarm.describe())
        }
        // This returns the update result, or rethrows the normalized failure once cleanup and
        // logging are done.
        return result.getOrThrow()
    }

    private suspend fun waitUntilAlarmIdsConfirmation(
        requestedAlarmIds: List<Long>,
    ) {
        // If no matching state arrives within 30 seconds, withTimeout ends the wait by throwing.
        withTimeout(30.seconds) {
            // States whose requested ids differ from this request are skipped; list equality also
            // compares order. A match needs SUCCESS and confirmed ids equal to the requested ones,
            // and any other status keeps the wait going.
            combinedStateEmitter.filter { combinedState ->
                val isNewAlarm = (combinedState.requestedAlarmIds == requestedAlarmIds)
                if (isNewAlarm == false) return@filter false
                if (combinedState.requestedAlarmIdsStatus == RestoreClassicCombinedState.Status.SUCCESS && combinedState.alarmIds == combinedState.requestedAlarmIds) return@filter true
                if (combinedState.requestedAlarmIdsStatus == RestoreClassicCombinedState.Status.FAILURE) {
                    // This exception leaves first() and withTimeout and is caught by saveAlarm's
                    // runCatching, which runs the reset and error logging.
                    throw IllegalStateException("Requested Alarms failed - Status: ${combinedState.requestedAlarmIdsStatus}, Reason: ${combinedState.requestedAlarmIdsReason}")
                }
                return@filter false
            }.first()
        }
    }

    companion object
}
