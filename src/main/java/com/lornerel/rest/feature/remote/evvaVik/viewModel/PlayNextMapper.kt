/*
 * Maps a nightlight device state to its playNext value, passed through unchanged and typed as
 * Any?.
 */
package com.lornerel.rest.feature.remote.evvaVik.viewModel

import androidx.arch.core.util.Function

import com.lornerel.rest.domain.device.NightlightDevice

private class PlayNextMapper : Function<NightlightDevice.State, Any?> {
    override fun apply(deviceState: NightlightDevice.State): Any? = deviceState.playNext
}
