package app.content.usecase

import app.api.ProductDataSource
import app.flow.timeout.isRealCancellation
import app.results.mapFailure
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem

class GetOnboardingWindDowns(
    private val product: Product,
    private val analyticsManager: AnalyticsTracker,
    private val superContentRepository: ProductDataSource
) {
    suspend fun fetchWindDowns(): List<ColorItem.WindDownChannel> {
        val result = runCatching {
            // The trace starts inside runCatching, so a failure while starting it is also reported
            // and ended below.
            analyticsManager.recordTrace(
                "OnboardingViewLoad",
                emptyMap()
            )
            superContentRepository.getProductSchedules(product = product)
        }
        val tracked = result.mapFailure()
        val cause = tracked.exceptionOrNull()
        if (cause != null) {
            // Real cancellation ends the trace as CANCELLED and other failures as ERROR; a null
            // message is recorded as an empty string.
            val state = if (cause.isRealCancellation()) AnalyticsTracker.EndType.CANCELLED
            else AnalyticsTracker.EndType.ERROR
            analyticsManager.stopTraceWithType(
                "OnboardingViewLoad", state,
                extraAttributes = mapOf(
                    "Error Message" to (cause.message ?: "")
                )
            )
            // Cancellation is rethrown here; other failures reach getOrThrow at the end.
            if (cause.isRealCancellation()) {
                throw cause
            }
        }
        if (tracked.isSuccess) {
            analyticsManager.stopTraceWithType(
                "OnboardingViewLoad",
                AnalyticsTracker.EndType.SUCCESS,
                extraAttributes = mapOf(
                    "Product" to product.id,
                    "Location" to "channels"
                )
            )
        }
        // Any other failure is rethrown from the original result
        return result.getOrThrow()
    }
}
