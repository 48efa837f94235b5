/*
 * Turns a device state's color content into a restore color, giving null when the state or its
 * color content is null.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import androidx.arch.core.util.Function

import com.lornerel.lib.domain.protocol.shadow.toRestoreColor
import com.lornerel.rest.domain.device.NightlightDevice

private class RestoreColorMapper<I, O> : Function<I, O> {

    override fun apply(input: I?): O? = (input as NightlightDevice.State?)?.colorContent?.toRestoreColor() as O?

}
