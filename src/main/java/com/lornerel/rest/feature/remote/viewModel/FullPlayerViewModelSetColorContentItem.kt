/*
 * Sends a color content item to the device under the IoT device manager's mutex, serializing it
 * with any other call that takes that mutex.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.rest.connectivity.iot.IoTDeviceManager

import kotlinx.coroutines.sync.withLock

internal suspend fun FullPlayerViewModel.setColorContentItemLocked(ioTDeviceManager: IoTDeviceManager, item: ContentItem) {
    ioTDeviceManager.mutex.withLock {
        playableDeviceManager.setColor(item)
    }
}
