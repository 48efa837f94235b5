/*
 * Maps a nightlight device state to whether anything is playing, counting every Playing value
 * other than NONE as playing.
 */
package com.lornerel.rest.feature.remote.evvaVik.viewModel

import androidx.arch.core.util.Function

import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.NightlightDevice

private class IsPlayingMapper : Function<NightlightDevice.State, Boolean> {
    override fun apply(deviceState: NightlightDevice.State): Boolean =
        deviceState.playing != Playing.NONE
}
