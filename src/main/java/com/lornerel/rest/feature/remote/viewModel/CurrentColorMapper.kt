package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.protocol.shadow.toColor
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.obvaLorStepIfPlayingOrNone

// The playing routine step's colour wins over the device's colour content; unset colours map to null.
internal val currentColorMapper: (NightlightDevice.State) -> Color? = { state ->
    (state.obvaLorStepIfPlayingOrNone?.color ?: state.colorContent?.toColor())?.takeIf { it.isSet }
}
