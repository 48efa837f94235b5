/*
 * Keeps a device's reminders in step with its scheduled alarm routines: start launches a coroutine
 * in deviceScope that observes Alarm routines and passes each emitted list, with the device, to
 * reminderSchedulingUseCase. Errors from the routine flow are logged by catch, after which
 * collection ends.
 */
package com.lornerel.rest.domain.usecase.daldarix

import app.routine.Alarm
import co.vallenor.rest.usecase.obvalor.GetAllScheduledRoutinesUseCase
import com.lornerel.lib.di.DeviceFeature
import app.common.ContextCoroutineScope
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.LogEntry
import logging.Logger2
import scope.KoinScope

class ListenForAlarmUpdatesUseCase(
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val reminderSchedulingUseCase: ReminderSchedulingUseCase,
    private val deviceScope: ContextCoroutineScope,
) : DeviceFeature {

    private fun startListeningForAlarmChanges(ioTDevice: IoTDevice) {
        deviceScope.launch {
            getAllScheduledRoutinesUseCase
                .getScheduledRoutines(Alarm::class)
                .catch {
                    Logger2.error(it, false, emptyMap(), LogEntry("Error while observing alarm updates"))
                }
                .collectLatest {
                    reminderSchedulingUseCase.scheduleReminders(it, ioTDevice)
                }
        }
    }

    override fun start(scope: KoinScope, ioTDevice: IoTDevice) {
        startListeningForAlarmChanges(ioTDevice)
    }
}
