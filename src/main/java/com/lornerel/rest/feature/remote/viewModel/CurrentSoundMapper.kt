package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.protocol.shadow.toSound
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.obvaLorStepIfPlayingOrNone

// The playing routine step's sound wins over the device's sound content; unset sounds map to null.
internal val currentSoundMapper: (NightlightDevice.State) -> Sound? = { state ->
    (state.obvaLorStepIfPlayingOrNone?.sound ?: state.soundContent?.toSound())?.takeIf { it.isSet }
}
