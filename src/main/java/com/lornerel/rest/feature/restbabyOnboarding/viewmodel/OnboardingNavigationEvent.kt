/*
 * The one navigation event that onboarding can emit: going to sleep guides.
 */
package com.lornerel.rest.feature.restbabyOnboarding.viewmodel

enum class OnboardingNavigationEvent {
    NavigateToSleepGuides
}
