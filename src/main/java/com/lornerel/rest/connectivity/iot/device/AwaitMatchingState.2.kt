package com.lornerel.rest.connectivity.iot.device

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
 * Returns once the device reports back a state that matches the expected content id, intensity
 * and remote playback.
 * @param ignoreFirstCount Ignore the first `n` matching states.
 */
suspend inline fun RHBSuperIotDeviceManager.awaitMatchingState(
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
    // Types other than White, Nature and Rainbow never match.
    val matchesType: (NightlightDevice.State) -> Boolean = when (contentItem.type) {
        Type.White, Type.Nature -> { remote -> remote.soundContent?.id == contentItem.id }
        Type.Rainbow -> { remote -> remote.colorContent?.id == contentItem.id }
        else -> { _ -> false }
    }
    // A null intensity skips the level check. Otherwise volume is compared for sound types and
    // brightness for Rainbow.
    val matchesVolume: (NightlightDevice.State) -> Boolean = when (intensity) {
        null -> { _ -> true }
        else -> when (contentItem.type) {
            Type.White, Type.Nature -> { remote -> remote.volume == intensity }
            Type.Rainbow -> { remote -> remote.brightness == intensity }
            else -> { _ -> false }
        }
    }
    return matchesType(state)
            && matchesVolume(state)
            && state.playing == Playing.REMOTE
}
