package com.lornerel.rest.util

import com.lornerel.rest.feature.onboarding.OnboardingStep
import com.lornerel.rest.feature.onboarding.restore.OnboardingBanner

/**
 * Onboarding-specific extension functions for dealing with [RHBPreferences] and related classes
 */

fun Set<String>.toOnboardingSteps(): Set<OnboardingStep> =
    mapNotNull { stepString ->
        try {
            OnboardingStep.valueOf(stepString)
        } catch (error: IllegalArgumentException) {
            // A stored name with no matching step is dropped rather than failing the whole set.
            null
        }
    }.toSet()

fun Set<String>.toOnboardingBanners(): Set<OnboardingBanner> =
    mapNotNull {
        // A stored name with no matching banner is dropped rather than failing the whole set.
        try {
            OnboardingBanner.valueOf(it)
        } catch (error: IllegalArgumentException) {
            null
        }
    }.toSet()
