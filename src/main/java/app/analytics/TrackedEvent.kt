/*
 * Names five tracked events as plain enum constants without values.
 */
package app.analytics

enum class TrackedEvent {
    BLEConnectDuration,
    OnboardingViewLoad,
    HeadphonesConnectFirstBatteryFetch,
    Purchase,
    RestorePurchases,
}
