/*
 * Groups an optional sound and StepColor2 with a bedtime favorite flag that defaults to false.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.routine.StepColor2
import co.vallenor.rest.domain.model.SoundContent2

internal data class CurrentFavoriteHeroSelection(
    val sound: SoundContent2? = null,
    val color: StepColor2? = null,
    val bedtimeFavorite: Boolean = false
)
