package com.lornerel.rest.feature.remote.viewModel

class LightCarouselColorUpdater internal constructor(
    private val info: ColorSelectionInfo,
) {

    /**
     * Sets only the stay-in-bed color; its enabled flag stays unchanged.
     */
    fun update(
        state: InternalEditedBeaconState,
    ): InternalEditedBeaconState {

        return state.copy(
            stayInBedColor = info.color,
        )
    }
}
