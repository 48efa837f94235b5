/*
 * Drives the registration slide with fixed preview inputs. A remembered counter starts at 10 and
 * is rewound by runCountdown. The step and progress objects are passed through derivedStateOf, so
 * RiotRegistrationSlide gets State values that stay at the intro step and zero progress.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.lornerel.lib.domain.HBProduct

@Composable
internal fun RegistrationSlideDefaultPreviewContent() {
    // Sets both the countdown start value and the countdown length passed to the slide.
    val timer = 10
    val remainingTime = remember {
        mutableStateOf(timer)
    }

    // Countdown
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the loop starts once when the composable enters composition and stops
        // when it leaves.
        runCountdown(timer, remainingTime)
    }

    RiotRegistrationSlide(
        modifier = Modifier.fillMaxSize(),
        countdownRemainingTime = remainingTime.value,
        countdownLength = timer,
        currentStep = RegistrationSlideStep.SleepMembershipIntro,
        progressCallback = derivedStateOf(RegistrationSlideDefaultPreviewZeroProgress),
        stepCallback = derivedStateOf(RegistrationSlideDefaultPreviewStep),
        currentDevice = HBProduct.RIOT
    )
}
