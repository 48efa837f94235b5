/*
 * Yields the device's ObvaLor only while a routine is playing, otherwise null, so other playback
 * modes show no routine.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.NightlightDevice

internal val currentlyPlayingRoutineMapper: (NightlightDevice.State) -> ObvaLor? = { state ->
    state.obvaLor.takeIf { state.playing == Playing.ROUTINE }
}
