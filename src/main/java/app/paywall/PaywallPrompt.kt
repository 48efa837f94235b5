/*
 * An alert whose cancel and purchase methods each pass the alert itself to their matching
 * callback.
 */
package app.paywall

import prompt.Alert

data class PaywallPrompt(
    private val purchased: (PaywallPrompt) -> Unit,
    private val cancelled: (PaywallPrompt) -> Unit
) : Alert {
    fun cancel() {
        cancelled(this)
    }

    fun purchase() {
        purchased(this)
    }
}
