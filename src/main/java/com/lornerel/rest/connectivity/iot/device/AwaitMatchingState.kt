package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.connectivity.HBDeviceManager
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.NightlightDevice
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * Suspends until the item plays remotely; drop follows filter, so ignoreFirstCount skips matching
 * states only. Returns null if the flow ends or fails first.
 */
suspend fun awaitMatchingState(
    manager: HBDeviceManager<*>,
    ignoreFirstCount: Int,
    contentItem: ContentItem,
): NightlightDevice.State? = manager.device.stateFlow
    // errors from the state flow are swallowed so the wait just ends
    .catch { }
    .map { it as NightlightDevice.State }
    .filter { state: NightlightDevice.State ->
        val stateId = when (contentItem.type) {
            Type.Sound, Type.Album -> state.soundContent?.id
            Type.Color -> state.colorContent?.id
            else -> null
        }

        // Other content types yield a null id, so they never match.
        stateId != null && stateId == contentItem.id
                && state.playing == Playing.REMOTE
    }
    .drop(ignoreFirstCount)
    .firstOrNull()
