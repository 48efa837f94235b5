/*
 * Converts a nightlight device state's sound content into a RestoreSound using toRestoreSound.
 */
package com.lornerel.rest.feature.remote.evvaVik.viewModel

import androidx.arch.core.util.Function

import com.lornerel.lib.domain.model.restore.RestoreSound
import com.lornerel.lib.domain.protocol.shadow.toRestoreSound
import com.lornerel.rest.domain.device.NightlightDevice

private class SoundMapper : Function<NightlightDevice.State?, RestoreSound?> {
    /**
     * A null state or null soundContent short-circuits to null without calling toRestoreSound.
     */
    override fun apply(deviceState: NightlightDevice.State?): RestoreSound? =
        deviceState?.soundContent?.toRestoreSound()
}
