/*
 * Groups an optional stay-in-bed color, sound and main color; every field defaults to null.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2

internal data class CurrentBeaconHeroSelection(
    val stayInBedColor: ColorItem? = null,
    val sound: SoundContent2? = null,
    val mainColor: ColorItem? = null,
)
