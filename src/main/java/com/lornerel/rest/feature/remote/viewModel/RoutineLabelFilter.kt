/*
 * Accepts a device state only when remote playback is on and playingSleepScene is true, not null.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.NightlightDevice

internal val routineLabelFilter: (NightlightDevice.State) -> Boolean = {
    it.playing == Playing.REMOTE && it.playingSleepScene == true
}
