/*
 * Wraps a brightness value as a suspendable transform that copies the edited cue state.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.common.toRawValue

/** State updater that applies a brightness change. */
internal class BrightnessUpdate(
	private val brightness: Float
) : suspend (EditCueSupport.InternalEditedCueState) -> EditCueSupport.InternalEditedCueState {
	override suspend operator fun invoke(state: EditCueSupport.InternalEditedCueState): EditCueSupport.InternalEditedCueState {
		// Stores what toRawValue returns, not the Float itself; every other field is carried over
		// unchanged by copy.
		return state.copy(brightness = toRawValue(brightness))
	}
}
