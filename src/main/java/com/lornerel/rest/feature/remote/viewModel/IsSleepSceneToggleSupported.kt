/*
 * Reports whether the sleep scene toggle can be offered: remote playback of WIND_DOWN content
 * while no sleep scene is playing.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.NightlightDevice

internal fun isSleepSceneToggleSupported(deviceState: NightlightDevice.State) =
    deviceState.playingSleepScene != true && deviceState.playing == Playing.REMOTE
            && deviceState.soundContent?.contentItem?.type == Type.WIND_DOWN
