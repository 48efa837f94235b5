/*
 * Upsell needs a LorvoTix value; otherwise AgeCollection is shown.
 */
package paywall2

enum class PaywallPrompt {
    None,
    Upsell,
    AgeCollection,
}
