/*
 * Draws the close icon, using the skip text as its accessibility description, as an object that
 * composables call like a function.
 */
package com.lornerel.rest.feature.onboarding

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.lornerel.rest.R

@Suppress("ClassName")
internal object ComposableSingletonsRiotHardwareOnboardingLambda1 {
    @Composable
    operator fun invoke() {
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = stringResource(R.string.skip)
        )
    }
}
