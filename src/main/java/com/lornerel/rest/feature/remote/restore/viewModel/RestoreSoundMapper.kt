/*
 * Turns a device state's sound content into a restore sound, giving null when the state or its
 * sound content is null.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import androidx.arch.core.util.Function

import com.lornerel.lib.domain.protocol.shadow.toRestoreSound
import com.lornerel.rest.domain.device.NightlightDevice

private class RestoreSoundMapper<I, O> : Function<I, O> {

    override fun apply(input: I?): O? = (input as NightlightDevice.State?)?.soundContent?.toRestoreSound() as O?

}
