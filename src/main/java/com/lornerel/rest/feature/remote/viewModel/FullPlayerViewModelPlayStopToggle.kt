/*
 * Toggles the device between playing and stopped while holding the IoT device manager's mutex, and
 * logs an analytics event for whichever action it takes before calling the playable device
 * manager.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.analytics.AppControlAction
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.connectivity.iot.IoTDeviceManager

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.sync.withLock

internal suspend fun FullPlayerViewModel.playStopToggleLocked(ioTDeviceManager: IoTDeviceManager) {
    ioTDeviceManager.mutex.withLock {
        // firstOrNull returns null if the flow completes without emitting, while first below
        // throws in that case.
        val deviceState = deviceStateFlow.firstOrNull()
        val currentColor = currentColorFlow.first()

        if (deviceState == null) return@withLock

        // Any playing value other than NONE counts as playing, so this branch stops.
        if (deviceState.playing != Playing.NONE) {
            logAppControl.invoke(
                product = product,
                action = AppControlAction.STOP_DEVICE,
                macAddress = macAddress,
            )

            playableDeviceManager.stop()
        } else {
            logAppControl.invoke(
                product = product,
                action = AppControlAction.START_REMOTE,
                contentItem = currentColor?.contentItem,
                macAddress = macAddress
            )
            playableDeviceManager.play(null, null)
        }
    }
}
