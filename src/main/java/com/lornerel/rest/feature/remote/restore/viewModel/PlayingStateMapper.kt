/*
 * Maps a device state to a Boolean that is true for any playing mode other than NONE; non-state
 * input fails the cast.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import androidx.arch.core.util.Function

import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.NightlightDevice

private class PlayingStateMapper<I, O> : Function<I, O> {

    override fun apply(input: I): O? = ((input as NightlightDevice.State).playing != Playing.NONE) as O?

}
