/*
 * Cancels the device timer under the device manager's mutex and logs the cancellation first.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.analytics.TimerAction
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice

import kotlinx.coroutines.sync.withLock

private suspend fun stopTimerLocked(
    manager: IoTDeviceManager,
    model: FullPlayerViewModel,
) = manager.mutex.withLock {
    // The duration is read before the timer is cleared. With no active timer, the event logs 0.
    val duration = (model.deviceManager.device.state as NightlightDevice.State).timer?.duration?.toLong() ?: 0L
    model.analyticsManager.logTimer(
        model.iotDevice.product,
        TimerAction.CANCEL,
        duration,
    )
    model.deviceManager.clearTimer()
}
