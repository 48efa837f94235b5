/*
 * Sends a "Bottom Sheet Button Tap" analytics event carrying the tapped button's label, the
 * product id fixed at construction and, when given, the page source. log passes an empty array to
 * runLogByProvider, and the block's receiver, an HBAnalyticsProvider, is handed to
 * sendButtonTapLog as this.
 */
package co.vallenor.rest.usecase.logging

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider
import analytics.AnalyticsManager

class LogBottomSheetButtonTapped(
    private val analyticsManager: AnalyticsManager,
    private val product: HBProduct,
) {
    /**
     * label is the value logged under "Button Type", so renaming a constant leaves the analytics
     * value unchanged; for example NotNow is sent as "Not Now".
     */
    enum class ButtonType(val label: String) {
        ShowPaywall("Show Paywall"),
        ConfirmAge("Confirm Age"),
        NotNow("Not Now"),
        StartChat("Start Chat"),
    }

    fun log(buttonType: ButtonType, pageViewSource: PageViewSource? = null) {
        analyticsManager.runLogByProvider(emptyArray()) {
            sendButtonTapLog(buttonType, product, pageViewSource, this)
        }
    }

    private fun sendButtonTapLog(
        buttonType: ButtonType,
        product: HBProduct,
        pageViewSource: PageViewSource?,
        provider: HBAnalyticsProvider,
    ) {
        val properties = buildMap<String, Any> {
            put("Button Type", buttonType.label)
            put("Product", product.id)
            // Source is added only when pageViewSource is non-null, so with no source the map
            // holds just two entries.
            pageViewSource?.let { put("Source", it.name) }
        }

        provider.logEvent(
            name = "Bottom Sheet Button Tap",
            properties = properties
        )
    }
}
