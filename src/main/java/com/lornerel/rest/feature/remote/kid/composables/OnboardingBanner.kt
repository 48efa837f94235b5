/*
 * Shows the hardware tour onboarding card inside a full-width box. It uses the image from an
 * available tour state and two string resources for the card's text, and the start button calls
 * onStart.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.R
import com.lornerel.rest.feature.restbabyOnboarding.composables.OnboardingCard
import com.lornerel.rest.feature.restbabyOnboarding.viewmodel.HardwareTourBannerState

internal class OnboardingBanner(private val state: HardwareTourBannerState, private val onStart: () -> Unit) {
	@Composable operator fun invoke(scope: LazyItemScope) {
		// Placing wrapContentSize after fillMaxWidth lets the box keep its content's own size,
		// positioned within the full width.
		Modifier.fillMaxWidth()
			.wrapContentSize()
			.let { modifier ->
				Box(modifier, contentAlignment = Alignment.o()) {
					// Any state other than Available makes this cast throw ClassCastException.
					OnboardingCard(
						(state as HardwareTourBannerState.Available).image,
						StringSource.resource(R.string.get_to_know_your_hatch),
						StringSource.resource(R.string.start_tour),
						onStart
					)
				}
			}
	}
}
