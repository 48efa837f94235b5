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
            Type.SOUND, Type.WIND_DOWN -> state.soundContent?.id
            Type.COLOR -> state.colorContent?.id
            else -> null
        }

        // Other content types yield a null id, so they never match.
        stateId != null && stateId == contentItem.id
                && state.playing == Playing.REMOTE
    }
    .drop(ignoreFirstCount)
    .firstOrNull()

/**
 * Returns once the device reports back a state that matches the expected content id, intensity
 * and remote playback.
 * @param ignoreFirstCount Ignore the first `n` matching states.
 */
internal suspend inline fun RHBSuperIotDeviceManager.awaitMatchingState(
    ignoreFirstCount: Int,
    contentItem: ContentItem,
    intensity: Int?
): NightlightDevice.State? {
    // The catch sits before map, so only upstream errors are swallowed and end the flow with null;
    // a failed cast still throws.
    return device.stateFlow
        .catch { }
        .map { it as NightlightDevice.State }
        .filter { compareToDevice(it, contentItem, intensity) }
        .drop(ignoreFirstCount)
        .firstOrNull()
}

@PublishedApi
internal fun compareToDevice(state: NightlightDevice.State, contentItem: ContentItem, intensity: Int?): Boolean {
    // Content types other than sound and color never match.
    val matchesType: (NightlightDevice.State) -> Boolean = when (contentItem.type) {
        Type.SOUND, Type.WIND_DOWN -> { remote -> remote.soundContent?.id == contentItem.id }
        Type.COLOR -> { remote -> remote.colorContent?.id == contentItem.id }
        else -> { _ -> false }
    }
    // A null intensity skips the level check. Otherwise volume is compared for sound types and
    // brightness for color.
    val matchesVolume: (NightlightDevice.State) -> Boolean = when (intensity) {
        null -> { _ -> true }
        else -> when (contentItem.type) {
            Type.SOUND, Type.WIND_DOWN -> { remote -> remote.volume == intensity }
            Type.COLOR -> { remote -> remote.brightness == intensity }
            else -> { _ -> false }
        }
    }
    return matchesType(state)
            && matchesVolume(state)
            && state.playing == Playing.REMOTE
}
