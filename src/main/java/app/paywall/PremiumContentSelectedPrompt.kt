package app.paywall

import android.net.Uri
import app.editform.ListItem
import app.ui5.StringSource
import prompt.Alert

/**
 * Prompt displayed when a premium content item is selected.
 * Informs the user that the content is premium and offers them the chance to purchase access.
 */
data class PremiumContentSelectedPrompt(
    private val clearCallback: (PremiumContentSelectedPrompt) -> Unit,
    private val openPaywallCallback: (PremiumContentSelectedPrompt) -> Unit,
    val content: ListItem.CarouselItem,
    val contentUri: Uri,
    val paywallActionText: StringSource
) : Alert {

    /**
     * Callbacks receive this prompt, so handlers can read content, contentUri and
     * paywallActionText without capturing them separately.
     */
    fun clear() = clearCallback(this)

    fun openPaywall() = openPaywallCallback(this)
}
