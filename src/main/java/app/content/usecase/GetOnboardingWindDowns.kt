/*
 * Loads the onboarding wind-down channels for one product while timing the load with the
 * "OnboardingViewLoad" analytics trace. The trace is started inside runCatching, so a failure in
 * startTrace is recorded like a failed fetch. The normalized result decides whether the trace ends
 * as CANCELLED, ERROR or SUCCESS.
 */
package app.content.usecase

import app.api.ProductDataSource
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.SoundContent2

class GetOnboardingWindDowns(
    private val product: Product,
    private val analyticsManager: AnalyticsTracker,
    private val superContentRepository: ProductDataSource
) {
    suspend fun fetchWindDowns(): List<SoundContent2.WindDownChannel> {
        val result = runCatching {
            analyticsManager.startTrace(
                "OnboardingViewLoad",
                emptyMap()
            )
            superContentRepository.getOnboardingWindDowns(product = product)
        }
        val tracked = result.normalizeFailure()
        val cause = tracked.exceptionOrNull()
        if (cause != null) {
            // A cancellation ends the trace as CANCELLED rather than ERROR, and a missing message
            // is sent as an empty string.
            val state = if (cause.isRealCancellation()) AnalyticsTracker.EndType.CANCELLED
            else AnalyticsTracker.EndType.ERROR
            analyticsManager.stopTrace(
                "OnboardingViewLoad", state,
                attributes = mapOf(
                    "Error Message" to (cause.message ?: "")
                )
            )
            // The cancellation is rethrown right after the trace is stopped, so the coroutine
            // still sees it.
            if (cause.isRealCancellation()) {
                throw cause
            }
        }
        // SUCCESS attributes carry the product id and a fixed location instead of an error
        // message.
        if (tracked.isSuccess) {
            analyticsManager.stopTrace(
                "OnboardingViewLoad",
                AnalyticsTracker.EndType.SUCCESS,
                attributes = mapOf(
                    "Product" to product.id,
                    "Location" to "channels"
                )
            )
        }
        // Any other failure is rethrown from the original result
        return result.getOrThrow()
    }
}
