/*
 * Draws the fixed English label of the next step button.
 */
package com.lornerel.rest.feature.onboarding

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Suppress("ClassName")
internal object ComposableSingletonsRiotHardwareOnboardingLambda2 {
    @Composable
    operator fun invoke() {
        Text(text = "Next Step")
    }

}
