/*
 * Sets the device brightness under the IoT device manager's mutex, serializing it with other calls
 * that take that mutex.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.rest.connectivity.iot.IoTDeviceManager

import kotlinx.coroutines.sync.withLock

internal suspend fun FullPlayerViewModel.setBrightnessLocked(ioTDeviceManager: IoTDeviceManager, brightness: Int) {
    ioTDeviceManager.mutex.withLock {
        playableDeviceManager.setBrightness(brightness)
    }
}
