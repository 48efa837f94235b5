/*
 * Unlabeled constants naming timed operations, from connection to purchases.
 */
package co.vallenor.rest.usecase.logging

enum class Trace {
    BLEConnectDuration,
    OnboardingViewLoad,
    HeadphonesConnectFirstBatteryFetch,
    Purchase,
    RestorePurchases,
}
