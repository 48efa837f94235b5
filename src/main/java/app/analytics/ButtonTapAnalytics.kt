/*
 * Logs a "Bottom Sheet Button Tap" event for one of three bottom-sheet buttons, tagged with the
 * product id fixed at construction. A private extension turns the enum value into a readable label
 * before it goes into the event properties inside runLogByProvider.
 */
package app.analytics

import app.analytics.ButtonTapAnalytics.ButtonType
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

public class ButtonTapAnalytics(
    private val analyticsManager: AnalyticsTracker,
    private val product: Product,
) {
    public fun logButtonTap(buttonType: ButtonType) {
        analyticsManager.runLogByProvider {
            logEvent(
                name = EVENT_BOTTOM_SHEET_BUTTON_TAP,
                properties =
                    mapOf(
                        BUTTON_TYPE to buttonType.toAnalyticsName(),
                        PRODUCT to product.id,
                    ),
            )
        }
    }

    public enum class ButtonType {
        ShowPaywall,
        ConfirmAge,
        NotNow,
    }

    public companion object {
        private const val BUTTON_TYPE = "Button Type"
        private const val PRODUCT = "Product"
        private const val EVENT_BOTTOM_SHEET_BUTTON_TAP = "Bottom Sheet Button Tap"
    }
}

/**
 * The when has no else branch and covers every ButtonType, so a new enum value fails to compile
 * until it is given a label here.
 */
private fun ButtonType.toAnalyticsName(): String {
    return when (this) {
        ButtonType.ShowPaywall -> "Show Paywall"
        ButtonType.ConfirmAge -> "Confirm Age"
        ButtonType.NotNow -> "Not Now"
    }
}
