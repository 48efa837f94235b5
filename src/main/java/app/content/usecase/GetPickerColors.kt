package app.content.usecase

import app.api.ProductDataSource
import app.flow.timeout.isRealCancellation
import app.result.normalizeOutcome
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
            // The trace starts inside runCatching, so if recording it throws, that failure is also
            // caught and ends the trace.
            analyticsManager.recordTrace("OnboardingViewLoad", emptyMap())
            superContentRepository.getProductChannels(hbProduct)
        }
        colorItems.normalizeOutcome()
            .onFailure { e ->
                val endType = if (e.isRealCancellation()) {
                    AnalyticsTracker.EndType.CANCELLED
                } else AnalyticsTracker.EndType.ERROR

                analyticsManager.stopTraceWithType(
                    "OnboardingViewLoad",
                    endType,
                    mapOf("Error Message" to (e.message ?: "")),
                )

                // The trace is ended first, so even a cancellation closes it as CANCELLED, then
                // the cancellation propagates.
                if (e.isRealCancellation()) throw e
            }
            .onSuccess {
                analyticsManager.stopTraceWithType(
                    traceName = "OnboardingViewLoad",
                    endType = AnalyticsTracker.EndType.SUCCESS,
                    metadata = mapOf(
                        "Product" to hbProduct.name(),
                        "Location" to "colors"
                    )
                )
            }
        // Failures other than cancellation are rethrown here, after the trace was ended above.
        return colorItems.getOrThrow().map {
            ContentChoice.ColorChoice(
                it.contentId.resolvedHatchId(),
                it.title,
                it.action
            )
        }
    }
}
