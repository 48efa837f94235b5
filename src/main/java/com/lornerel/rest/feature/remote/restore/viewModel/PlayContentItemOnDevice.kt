/*
 * Starts playing a content item on the view model's device, choosing a plain play or a
 * power-on-then-play from the device's reported playing mode.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.connectivity.iot.device.PlayableDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice

private suspend fun RestoreRemoteViewModel.playContentItemOnDevice(deviceState: NightlightDevice.State?, item: ContentItem) {
    val playing = deviceState?.playing

    // Only REMOTE or ROUTINE goes through play on the PlayableDeviceManager cast; a null state or
    // any other mode uses powerOnAndPlay.
    when (playing == Playing.REMOTE || playing == Playing.ROUTINE) {
        true -> (deviceManager  as PlayableDeviceManager).play(item)
        else -> deviceManager.powerOnAndPlay(item)
    }
}
