/*
 * These are the onboarding steps in order, and the debug preview cycles through them by index.
 */
package app.onboarding.riot

enum class VeltaZaStep {
    PlayFavorite,
    NextFavorite,
    Nightlight,
    TurnOff,
    Complete,
}
