/*
 * Exposes an entry point for onboarding events and the resulting side effects as read-only
 * LiveData.
 */
package com.lornerel.rest.feature.onboarding

import androidx.lifecycle.LiveData

interface OnboardTransitionable {
  fun getOnboardingTransitionsLiveData(): LiveData<HardwareOnboardingHelper.SideEffect>
  fun transition(event: HardwareOnboardingHelper.Event)
}
