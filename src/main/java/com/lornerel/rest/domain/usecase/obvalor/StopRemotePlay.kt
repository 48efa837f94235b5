/*
 * Stops playback on the playable device inside the device manager's connection-scope context while
 * holding its mutex. This serializes the stop with other work that locks the same mutex.
 */
package com.lornerel.rest.domain.usecase.obvalor

import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.PlayableDeviceManager
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class StopRemotePlay(private val deviceManager: IoTNightlightDeviceManager<*>,
                     private val playableDeviceManager: PlayableDeviceManager) {
    suspend operator fun invoke(): Unit = with(deviceManager) {
        withContext(connectionScope.coroutineContext) {
            mutex.withLock {
                playableDeviceManager.stop()
            }
        }
    }
}
