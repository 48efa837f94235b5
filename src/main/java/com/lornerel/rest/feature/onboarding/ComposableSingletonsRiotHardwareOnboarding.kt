package com.lornerel.rest.feature.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas for the Riot hardware onboarding screen.
 */
internal object ComposableSingletonsRiotHardwareOnboarding {

    // Close icon, described as skip
    val lambda_1: @Composable () -> Unit = { ComposableSingletonsRiotHardwareOnboardingLambda1() }

    // Label of the next step button
    val lambda_2: @Composable RowScope.() -> Unit = { ComposableSingletonsRiotHardwareOnboardingLambda2() }

}
