/*
 * Copies the edit state with stayInBedColorId set from the selection info's color.
 */
package com.lornerel.rest.feature.remote.viewModel

internal class LightCarouselColorUpdater(
    private val info: ColorSelectionInfo,
) {

    fun update(
        state: InternalEditedBeaconState,
    ): InternalEditedBeaconState {

        return state.copy(
            stayInBedColorId = info.color,
        )
    }
}
