package com.lornerel.rest.feature.onboarding.viewModel

/**
 * Declares five restore steps in a fixed order, ending with Complete.
 */
enum class RestoreStep {
    PlayFavorite,
    PlayNextFavorite,
    NightLight,
    TurnOff,
    Complete;
}
