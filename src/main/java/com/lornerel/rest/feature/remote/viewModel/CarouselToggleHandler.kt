package com.lornerel.rest.feature.remote.viewModel

/** Handler for toggling carousel colors in the edit form. */
internal class CarouselToggleHandler(
	private val support: EditCueSupport,
) : (Boolean) -> Unit {
	override fun invoke(enabled: Boolean) {
		// Routes the toggle through updateState rather than changing state directly.
		support.updateState(CarouselToggleUpdate(enabled))
	}
}
