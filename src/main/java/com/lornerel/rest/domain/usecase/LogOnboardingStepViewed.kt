package com.lornerel.rest.domain.usecase

import paywall.OnboardingStepViewLogger

/** The "Onboarding Step Viewed" logger (Product, OnboardingStep) under the name the screens inject. */
typealias LogOnboardingStepViewed = OnboardingStepViewLogger
