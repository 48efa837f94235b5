package com.lornerel.rest.domain.usecase.restore

import com.lornerel.lib.domain.model.restore.RestoreAlarm
import com.lornerel.lib.domain.model.restore.RestoreColor
import com.lornerel.lib.domain.model.restore.RestoreSound
import com.lornerel.lib.domain.model.restore.getChangedParametersList
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.lib.domain.protocol.shadow.toColorContent
import com.lornerel.lib.domain.protocol.shadow.toRestoreColor
import com.lornerel.lib.domain.protocol.shadow.toRestoreSound
import com.lornerel.lib.domain.protocol.shadow.toSoundContent
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.RHBRestoreDeviceManager
import com.lornerel.rest.domain.device.LogFlowName
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.lib.shadow.restore.Status
import com.lornerel.rest.domain.protocol.shadow.restore.toIds
import com.lornerel.rest.util.DateUtils
import com.lornerel.rest.util.hourMinuteToDate
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle
import java.util.Date
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * Saves an alarm on the hatch server, writes the enabled alarm IDs to the iotDevice and,
 * after the device confirms them, updates the alarms on the hatch server.
 */
class SaveRestoreAlarmUseCase(
    private val contentRepository: ContentRepository,
    private val analyticsManager: RHBAnalyticsManager,
    private val deviceManager: IoTNightlightDeviceManager<*>,
) {

    fun saveAlarm(
        volume: Int,
        intensity: Int,
        colorId: Long,
        soundId: Long,
        hour: Int,
        minute: Int,
        days: Int,
    ): Observable<List<RestoreAlarm>> {

        // Computed once, when saveAlarm is called rather than on subscription; the same
        // nearestDate feeds both subscribed and created.
        val time: Date = (hour to minute).hourMinuteToDate()
        val nearestDate: Date = DateUtils.getNearestDate(time)

        // Runs the suspending fetches on subscription; a missing color or sound ends the stream
        // with IllegalArgumentException before anything is sent to the server.
        return rxSingle {
            val color: RestoreColor = contentRepository
                .fetchContentBySuspend(colorId)
                ?.toColorContent(intensity = intensity)?.copy(enabled = true)
                ?.toRestoreColor()
                ?: throw IllegalArgumentException("Color Unavailable")

            val sound: RestoreSound = contentRepository
                .fetchContentBySuspend(soundId)
                ?.toSoundContent(volume = volume)?.copy(enabled = true)
                ?.toRestoreSound()
                ?: throw IllegalArgumentException("Sound Unavailable")

            RestoreAlarm(
                time = nearestDate,
                color = color,
                sound = sound,
                daysOfWeek = days,
                macAddress = deviceManager.device.macAddress,
                absoluteTime = DateUtils.getMillisSinceEpoch(nearestDate,
                    deviceManager.device.state.timeZone),
                colorStartsEarly = true)
        }.flatMapObservable {
            saveAlarm(it)
        }

    }

    /**
     * Save a new alarm or updated alarm on the server and, based on the returned alarms,
     * writes the enabled alarmIDs to the iotDevice. After confirmation the inactive alarms are
     * enabled again and the old version of an updated alarm is disabled on the hatch server.
     *
     * get alarms from server
     * write alarm ids to iotDevice
     * wait for reported alarmids from iot device with status
     * received alarm ids, update server
     */
    private fun saveAlarm(alarm: RestoreAlarm): Observable<List<RestoreAlarm>> {
        // Filled by earlier steps of the chain and read by later ones, so each step must run in
        // order.
        var step: String = ""
        val inActiveAlarms = LinkedList<RestoreAlarm>()
        val enabledAlarms = LinkedList<RestoreAlarm>()
        val disableUpdateAlarm = LinkedList<RestoreAlarm>()
        var updatedAlarm: RestoreAlarm? = null

        // Clearing the id and forcing active makes the server store this as a new alarm, even when
        // updating an existing one.
        return contentRepository.saveNewAlarm(alarm.copy(id = null, active = true))
            .doOnSubscribe {
                deviceManager.mqttLog(Log.Category.Alarms,
                    "Starting ${LogFlowName.SaveAlarm.asString}")
                deviceManager.mqttLog(Log.Category.Alarms, "Writing alarm to hatch server")
                step = "Writing alarm to hatch server"
            }
            .doOnSuccess { serverAlarms ->
                // splits the serverAlarms return into lists based on enabled and active
                serverAlarms.forEach { serverAlarm ->
                    when {
                        // If this is update existing alarm then update enabled to false for old alarm
                        alarm.id != null && serverAlarm.id == alarm.id -> {
                            // The old version of an updated alarm is only disabled later;
                            // returning here keeps it out of enabledAlarms and inActiveAlarms, so
                            // its ID is never written to the device.
                            disableUpdateAlarm.add(serverAlarm.copy(enabled = false))
                            return@forEach
                        }
                        // constructs list required when alarms are enabled via device
                        serverAlarm.enabled -> {
                            enabledAlarms.add(serverAlarm)
                        }
                    }
                    // constructs list required when alarms are diabled via device
                    if (!serverAlarm.active) {
                        inActiveAlarms.add(serverAlarm)
                    }
                }

                deviceManager.mqttLog(Log.Category.Alarms,
                    "Copying alarmIds to mqtt: ${enabledAlarms.toIds()}")
                step = "Copying alarmIds to mqtt"
            }
            .flatMapCompletable { ((deviceManager as RHBRestoreDeviceManager).writeAlarms(enabledAlarms)) }
            .doOnComplete {
                deviceManager.mqttLog(Log.Category.Alarms,
                    "Confirming iotDevice received alarmIds: ${enabledAlarms.toIds()}")
                step = "Confirming iotDevice received alarmIds"
            }
            .andThen(Observable.defer { waitUntilAlarmIdsConfirmation(enabledAlarms.toIds()) })
            .flatMapSingle {
                // This section is called after the alarmIds have been confirmed by the device

                // Inactive alarms are set back to "enabled"; for an updated alarm the old
                // version is also sent disabled
                val updatePostConfirmation = if (alarm.id == null) {
                    LinkedList<RestoreAlarm>().apply { addAll(inActiveAlarms.map { it.copy(enabled = true) }) }
                } else {
                    LinkedList<RestoreAlarm>().apply {
                        addAll(inActiveAlarms.map { it.copy(enabled = true) })
                        addAll(disableUpdateAlarm)
                    }
                }

                // updatedAlarm is required to get changed parameters for analytics
                updatedAlarm = disableUpdateAlarm.firstOrNull()

                // Used only for the log line below.
                val activeAlarms = updatePostConfirmation.filter { it.active }
                deviceManager.mqttLog(Log.Category.Alarms,
                    "Updating alarms on hatch server" +
                            ": active: ${activeAlarms.toIds()} deactive: ${
                                updatePostConfirmation.filter { !it.active }.toIds()
                            }")
                step = "Updating alarms on hatch server"
                // Logged before the server update, so analytics records the save even if
                // updateAlarms fails.
                analyticsManager.logAlarmSaved(alarm.getChangedParametersList(updatedAlarm),
                    colorStartsEarly = alarm.colorStartsEarly)
                contentRepository.updateAlarms(updatePostConfirmation)
            }
            .doOnError {
                // If there is any error in saving the alarm then the device's current
                // alarmIds are written back to it
                (deviceManager as RHBRestoreDeviceManager)
                    .writeAlarmIds(deviceManager.device.state.alarmIds)
                    .blockingAwait()
            }
            .doOnError {
                deviceManager.mqttLog(Log.Category.Alarms, "Error cause: ${it.message}",
                    Log.Level.WARNING)
                deviceManager.mqttLog(Log.Category.Alarms,
                    "Error ${LogFlowName.SaveAlarm.asString} - $step", Log.Level.ERROR)
            }
            .doOnNext {
                deviceManager.mqttLog(Log.Category.Alarms,
                    "Finished ${LogFlowName.SaveAlarm.asString}")
            }
    }

    /**
     * Waits for an alarm update confirmation SUCCESS or FAILURE from remote device
     *
     * Emits the first device state whose requestedAlarmIds match and which reports SUCCESS with
     * alarmIds equal to the requested ones.
     *
     * Failure Conditions (onError callback will be called) :-
     * Alarm sync with a FAILURE response for the matching requestedAlarmIds
     * Alarm sync timeouts (ALARM_SAVE_TIMEOUT is exceeded)
     */
    private fun waitUntilAlarmIdsConfirmation(requestedAlarmIds: List<Long>): Observable<NightlightDevice.State> {
        return deviceManager.device.stateObserver
            .skipWhile {
                // Throwing inside the predicate ends the stream with that error, which the
                // caller's doOnError handlers receive.
                when (requestedAlarmIds == it.requestedAlarmIds) {
                    true -> when (it.requestedAlarmIdsStatus == Status.SUCCESS &&
                            it.alarmIds == it.requestedAlarmIds) {
                        // a matching requestedAlarmIds exists and success received from device
                        // skipWhile() must stop skipping here so this state is emitted
                        true -> false
                        // a matching requestedAlarmIds exists, but no success yet
                        false ->
                            when (it.requestedAlarmIdsStatus == Status.FAILURE) {
                                // trigger onError callback
                                true -> throw IllegalStateException("Requested Alarms failed - Status: ${it.requestedAlarmIdsStatus}, Reason: ${it.requestedAlarmIdsReason}")
                                // Still waiting on a Success/Failure
                                false -> true
                            }
                    }
                    // the device has not yet received a matching requestedAlarmIds
                    false -> true
                }
            }
            .take(1)
            .timeout(ALARM_SAVE_TIMEOUT, TimeUnit.SECONDS)
    }

    companion object {
        /**
         * Seconds, as passed to timeout.
         */
        private const val ALARM_SAVE_TIMEOUT = 30L
    }
}
