/*
 * Wraps a carousel flag as a suspendable transform; CarouselToggleHandler passes it to
 * EditCueSupport.updateState.
 */
package com.lornerel.rest.feature.remote.viewModel

/** State updater that toggles carousel enablement. */
internal class CarouselToggleUpdate(
	private val carouselEnabled: Boolean
) : suspend (EditCueSupport.InternalEditedCueState) -> EditCueSupport.InternalEditedCueState {
	override suspend operator fun invoke(state: EditCueSupport.InternalEditedCueState): EditCueSupport.InternalEditedCueState {
		// Only hasCarousel changes, so applying the same flag twice yields an equal state.
		return state.copy(hasCarousel = carouselEnabled)
	}
}
