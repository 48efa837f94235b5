/*
 * True only when currentlyPlayingRoutineFollowedBySleepScene is set and the sound content item's
 * type is WIND_DOWN; missing content gives false.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.domain.model.content.Type
import com.lornerel.rest.domain.device.NightlightDevice

internal fun isSleepSceneImmutableEnabled(deviceState: NightlightDevice.State) =
    deviceState.currentlyPlayingRoutineFollowedBySleepScene &&
            deviceState.soundContent?.contentItem?.type == Type.WIND_DOWN
