/*
 * Sets the player volume while holding the IoT device manager's mutex.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import kotlinx.coroutines.sync.withLock

internal suspend fun setVolumeLocked(
    iotDeviceManager: IoTDeviceManager,
    model: FullPlayerViewModel,
    volume: Int,
) {
    // Other code that locks this same mutex waits until setVolume returns.
    iotDeviceManager.mutex.withLock {
        model.playableDeviceManager.setVolume(volume)
    }
}
