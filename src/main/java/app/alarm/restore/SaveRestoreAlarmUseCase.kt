/*
 * Creates a restore alarm and saves it in two places: the device, through the device manager's
 * alarm store, and the hatch server, through the content repository. saveAlarm looks up matching
 * alarms and pushes the enabled ones to the device. It then waits on the combined state until the
 * device confirms exactly those ids, and writes revised active flags to the server. Each step is
 * logged, and a state label records the step in progress so a failure can name it. On failure,
 * alarm ids that appeared on the device since the save began are deleted again.
 */
package app.alarm.restore

import app.api.ContentLibraryRepository
import app.device3.ShadowDeviceFlow
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.restore.classic.RestoreClassicCombinedState.RequestStatus
import app.restore.classic.RestoreClassicCombinedStateSpec
import app.tracking.AnalyticsTracker
import app.tracking.AnalyticsEvent.EventCategory
import app.tracking.AnalyticsEvent.EventLevel
import app.util.kotlin.localTimeOf
import app.util.kotlin.nextDateTimeAfter
import app.util.kotlin.toEpochMillis
import app.routine4.AlarmStore
import app.routine4.AnalyticsEvent.AddEditAlarm
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.IntensityStep
import co.vallenor.rest.domain.model.VolumeStep
import co.vallenor.rest.domain.model.getChangedFields
import co.vallenor.rest.domain.model.toWithoutContent
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.TimeZone
import kotlin.time.Duration.Companion.seconds

class SaveRestoreAlarmUseCase(
    private val contentRepository: ContentLibraryRepository,
    private val analyticsManager: AnalyticsTracker,
    private val deviceManager: ShadowDeviceFlow<*, *>,
    private val combinedStateEmitter: RestoreClassicCombinedStateSpec,
    private val deviceStateEmitter: DeviceState,
    private val macAddress: String
) {
    suspend fun createAndSaveAlarm(volume: Int, intensity: Int, colorId: Long, soundId: Long, hour: Int, minute: Int, days: Int): List<Alarm.WithoutContent> {
        val alarmTime = localTimeOf(hour, minute).nextDateTimeAfter()
        // Uses the device's reported time zone id when present, otherwise the phone's system zone.
        // That zone turns the local alarm time into absoluteTime in epoch milliseconds.
        val timeZone = deviceStateEmitter.combinedState.value.timeZone?.id?.let { TimeZone.of(it) }
            ?: TimeZone.currentSystemDefault()
        // colorStartsEarly is always true here, and saveAlarm reports it to analytics as
        // sunriseEnabled.
        val alarm = Alarm.WithoutContent(
            time = alarmTime,
            sound = VolumeStep.PlainVolumeStep(
                id = soundId,
                volume = volume,
            ),
            color = IntensityStep.PlainIntensityStep(
                id = colorId,
                intensity = intensity,
            ),
            daysOfWeek = days,
            colorStartsEarly = true,
            macAddress = macAddress,
            absoluteTime = alarmTime.toEpochMillis(timeZone),
        )
        return saveAlarm(alarm)
    }

    private suspend fun saveAlarm(alarm: Alarm.WithoutContent): List<Alarm.WithoutContent> {
        // Holds the label of the step in progress for the error log. It is still empty if the
        // first log call fails.
        var state = ""
        val alarmsToSaveOnHatch = mutableListOf<Alarm.WithoutContent>()
        val alarmsToSendToDevice = mutableListOf<Alarm.WithoutContent>()
        val alarmsDeactivated = mutableListOf<Alarm.WithoutContent>()
        // A snapshot taken before any change, so cleanup can tell which device alarm ids this save
        // added.
        val initialState = combinedStateEmitter.first()
        // Every step runs inside runCatching, so a thrown failure, including the confirmation
        // timeout, reaches the cleanup below. normalizeFailure is applied before the result is
        // inspected.
        val saveAlarmResult = runCatching {
            deviceManager.appendLog(EventCategory.Alarms, "Starting ${AddEditAlarm.label}")
            deviceManager.appendLog(EventCategory.Alarms, "Writing alarm to hatch server")
            state = "Writing alarm to hatch server"
            val matchingAlarms = contentRepository.findMatchingAlarms(alarm.copy(id = null, enabled = true))
            // A match with the same non-null id as the saved alarm is kept only as a deactivated
            // copy. Any other match goes to the device if enabled and is queued for the server if
            // currently inactive, so one match can land in both lists.
            matchingAlarms.forEach { matchingAlarm ->
                if (alarm.id != null && matchingAlarm.id == alarm.id) {
                    alarmsDeactivated.add(matchingAlarm.copy(active = false))
                } else {
                    if (matchingAlarm.enabled) {
                        alarmsToSendToDevice.add(matchingAlarm)
                    }
                    if (!matchingAlarm.active) {
                        alarmsToSaveOnHatch.add(matchingAlarm)
                    }
                }
            }
            deviceManager.appendLog(
                EventCategory.Alarms,
                "Copying alarmIds to mqtt: ${alarmsToSendToDevice.alarmIds()}"
            )
            state = "Copying alarmIds to mqtt"
            (deviceManager as AlarmStore).saveAlarms(alarmsToSendToDevice)
            deviceManager.appendLog(
                EventCategory.Alarms,
                "Confirming iotDevice received alarmIds: ${alarmsToSendToDevice.alarmIds()}"
            )
            state = "Confirming iotDevice received alarmIds"
            // Suspends until the device confirms this exact id list or reports failure, for at
            // most ALARM_SYNC_TIMEOUT seconds.
            waitUntilAlarmIdsConfirmation(alarmsToSendToDevice.alarmIds())
            // For an alarm with a null id, the server gets only the queued matches, converted and
            // marked active. Otherwise it also gets the deactivated old copy. Example: saving
            // alarm 7 when matches are 7 and an inactive 9 gives active [9] and inactive [7].
            val revisedAlarms: List<Alarm.WithoutContent> = if (alarm.id == null) {
                alarmsToSaveOnHatch.map { it.toWithoutContent().copy(active = true) }
            } else {
                buildList {
                    addAll(alarmsToSaveOnHatch.map { it.copy(active = true) })
                    addAll(alarmsDeactivated)
                }
            }
            // The deactivated old version, if any, is the baseline for getChangedFields. With no
            // deactivated copy it is null.
            val previousAlarm = alarmsDeactivated.firstOrNull()
            val activeAlarmIds = revisedAlarms.filter { it.active }.alarmIds()
            val inactiveAlarmIds = revisedAlarms.filter { !it.active }.alarmIds()
            deviceManager.appendLog(
                EventCategory.Alarms,
                "Updating alarms on hatch server: active: $activeAlarmIds deactive: $inactiveAlarmIds"
            )
            state = "Updating alarms on hatch server"
            analyticsManager.logAlarmSaved(
                alarm.getChangedFields(previousAlarm),
                sunriseEnabled = alarm.colorStartsEarly
            )

            contentRepository.updateAlarms(revisedAlarms)
        }.normalizeFailure()
        // A real cancellation is rethrown at once, skipping cleanup and error logging.
        saveAlarmResult.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        val exception = saveAlarmResult.exceptionOrNull()
        if (exception != null) {
            val restoreActions = deviceManager as AlarmStore
            // Cleanup deletes only the alarm ids that were not on the device before this save.
            val currentState = combinedStateEmitter.first()
            // The device state is read again here. Example: ids [1, 2] before and [1, 2, 5] now
            // deletes only 5.
            restoreActions.deleteAlarms(currentState.alarmIds.filterNot { it in initialState.alarmIds })
            deviceManager.mqttLog(EventCategory.Alarms, "Error cause: ${exception.message}", EventLevel.WARNING)
            deviceManager.mqttLog(EventCategory.Alarms, "Error ${AddEditAlarm.label} - $state", EventLevel.ERROR)
        }
        if(saveAlarmResult.isSuccess) {
            deviceManager.appendLog(EventCategory.Alarms, "Finished ${AddEditAlarm.label}")
        }
        // Rethrows the normalized failure after cleanup. On success it returns the alarms written
        // to the server.
        return saveAlarmResult.getOrThrow()
    }

    private suspend fun waitUntilAlarmIdsConfirmation(alarmIds: List<Long>) {
        // If no confirming state arrives in time, withTimeout throws and saveAlarm's cleanup runs.
        withTimeout(ALARM_SYNC_TIMEOUT.seconds) {
            // Skips states until the device confirms the requested alarm ids
            combinedStateEmitter.dropWhile { classicClacState ->
                var shouldListenToEvent = true
                // List equality is order-sensitive, so only states for this exact id list, in the
                // same order, count. States for other requests are skipped.
                if (classicClacState.requestedAlarmIds == alarmIds) {
                    when {
                        // SUCCESS alone keeps waiting. The device's alarm ids must also equal the
                        // requested list.
                        classicClacState.requestedAlarmIdsStatus == RequestStatus.SUCCESS && classicClacState.alarmIds == classicClacState.requestedAlarmIds -> {
                            shouldListenToEvent = false
                        }

                        classicClacState.requestedAlarmIdsStatus == RequestStatus.FAILURE -> {
                            val status = classicClacState.requestedAlarmIdsStatus
                            val reason = classicClacState.requestedAlarmIdsReason
                            // error throws inside dropWhile, which ends the wait with a failure
                            // that saveAlarm catches.
                            error("Requested Alarms failed - Status: $status, Reason: $reason")
                        }
                    }
                }
                // Returning false stops dropping, so first() returns that confirming state.
                shouldListenToEvent
            }.first()
        }
    }

    companion object {
        /**
         * Seconds allowed for the device to confirm the requested alarm ids.
         */
        private const val ALARM_SYNC_TIMEOUT = 30L
    }
}
