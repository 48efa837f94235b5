/*
 * Declares five event constants; private keeps them visible only within this file.
 */
package com.lornerel.rest.feature.onboarding.viewModel

private enum class Event {
    PlayFavorite,
    PlayNextFavorite,
    NightLight,
    TurnOff,
    Complete
}
