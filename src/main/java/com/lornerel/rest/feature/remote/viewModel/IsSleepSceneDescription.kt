/*
 * Reports whether the sleep scene description applies, based on the playing routine's type and the
 * device state.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.type
import com.lornerel.rest.domain.device.NightlightDevice

internal fun isSleepSceneDescription(
    deviceState: NightlightDevice.State,
    playingRoutine: ObvaLor?,
) = playingRoutine?.type() == ObvaLorType.PROGRAM
        || playingRoutine?.type() == ObvaLorType.FAVORITE
        && deviceState.currentlyPlayingRoutineFollowedBySleepScene
        && deviceState.soundContent?.contentItem?.type == Type.WIND_DOWN
