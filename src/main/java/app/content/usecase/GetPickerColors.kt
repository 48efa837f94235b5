/*
 * Loads the onboarding color choices for one product and wraps the load in an analytics trace
 * named OnboardingViewLoad. The trace starts inside runCatching, so it is stopped even if
 * startTrace or the fetch throws. On success it is stopped with SUCCESS plus product and location
 * attributes. On failure it is stopped with CANCELLED or ERROR plus the message. The fetched items
 * are then mapped to ContentChoice.Color entries.
 */
package app.content.usecase

import app.api.ProductDataSource
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.resolvedHatchId

class GetPickerColors(
    private val hbProduct: Product,
    private val analyticsManager: AnalyticsTracker,
    private val superContentRepository: ProductDataSource
) {

    suspend fun getPickerColors(): List<ContentChoice> {
        val colorItems: Result<List<ColorItem>> = runCatching {
            analyticsManager.startTrace("OnboardingViewLoad", emptyMap())
            superContentRepository.getPickerColors(hbProduct)
        }
        // The return below reads colorItems, not this chain's result, so a non-cancellation
        // failure is thrown by getOrThrow as the exception runCatching caught.
        colorItems.normalizeFailure()
            .onFailure { e ->
                val endType = if (e.isRealCancellation()) {
                    // A failure flagged by isRealCancellation ends the trace as CANCELLED; any
                    // other failure ends it as ERROR.
                    AnalyticsTracker.EndType.CANCELLED
                } else AnalyticsTracker.EndType.ERROR

                // A null message is recorded as an empty string, so the Error Message key is
                // always present.
                analyticsManager.stopTrace(
                    "OnboardingViewLoad",
                    endType,
                    mapOf("Error Message" to (e.message ?: "")),
                )

                // The rethrow comes after stopTrace, so a cancelled load still closes its trace
                // before propagating.
                if (e.isRealCancellation()) throw e
            }
            .onSuccess {
                // The Product attribute here is the product's name, whereas GetPickerSounds
                // records the product id.
                analyticsManager.stopTrace(
                    name = "OnboardingViewLoad",
                    endType = AnalyticsTracker.EndType.SUCCESS,
                    attributes = mapOf(
                        "Product" to hbProduct.name,
                        "Location" to "colors"
                    )
                )
            }
        // Each ColorItem becomes one Color choice, keeping its order, with its content id passed
        // through resolvedHatchId.
        return colorItems.getOrThrow().map {
            ContentChoice.Color(
                it.contentId.resolvedHatchId(),
                it.title,
                it.imageUrl
            )
        }
    }
}
