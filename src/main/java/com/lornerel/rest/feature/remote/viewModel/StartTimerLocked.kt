/*
 * Starts a device timer while holding the device manager's mutex, so it cannot interleave with the
 * other operations that lock it.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.analytics.TimerAction
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice

import kotlinx.coroutines.sync.withLock

private suspend fun startTimerLocked(
    manager: IoTDeviceManager,
    model: FullPlayerViewModel,
    timer: NightlightDevice.State.Timer,
    item: ContentItem,
) = manager.mutex.withLock {
    // The save event is logged before the timer starts, so it is recorded even if starting fails.
    model.analyticsManager.logTimer(
        model.deviceManager.device.product,
        TimerAction.SAVE,
        timer.duration,
    )
    model.deviceManager.startTimer(
        timer,
        item,
    )
}
