/*
 * Builds the hero selection from the edit state, the content selection and the hero device color,
 * leaving out parts whose toggles are off. heroDevice is kept only while stayInBedColorEnabled is
 * true.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.device.settings.ContentSelectionState
import co.vallenor.rest.domain.model.ColorItem

internal class HeroSelectionCombiner {

    fun combine(
        state: InternalEditedBeaconState,
        context: ContentSelectionState,
        heroDevice: ColorItem,
    ): CurrentBeaconHeroSelection {
        // mainColor is passed through unfiltered, so it is null whenever the content selection has
        // no color.
        val mainColor: ColorItem? = context.color

        return CurrentBeaconHeroSelection(
            stayInBedColor = heroDevice.takeIf { state.stayInBedColorEnabled },
            // The sound is only read when sound is enabled and one is selected
            sound = if (state.soundEnabled && state.soundId != null)
                context.sound
            else
                null,
            mainColor = mainColor,
        )
    }
}
