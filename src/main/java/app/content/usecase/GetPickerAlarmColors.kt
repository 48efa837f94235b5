/*
 * Loads the product's alarm color choices from the data source inside an analytics trace and maps
 * each returned item to a color choice. The trace starts in the same runCatching as the fetch and
 * is then stopped once: CANCELLED or ERROR with the error message when the normalized result holds
 * an exception, otherwise SUCCESS with the product id.
 */
package app.content.usecase

import app.api.ProductDataSource
import app.flow.timeout.isRealCancellation
import app.tracking.AnalyticsTracker
import app.tracking.AnalyticsTracker.EndType
import app.flow.timeout.normalizeFailure
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.resolvedHatchId

class GetPickerAlarmColors(
    private val hbProduct: Product,
    private val analyticsManager: AnalyticsTracker,
    private val superContentRepository: ProductDataSource,
) {

    /**
     * Loads the alarm color choices for the product, tracing the load.
     */
    suspend fun getAlarmColors(): List<ContentChoice> {
        val traceName = "OnboardingViewLoad"
        // startTrace is inside runCatching, so an exception from starting the trace is caught and
        // traced the same way as a failed fetch.
        val suspendPoint = runCatching {
            analyticsManager.startTrace(traceName, emptyMap())
            superContentRepository.getPickerAlarmColors(hbProduct)
        }
        val checked = suspendPoint.normalizeFailure()
        checked.exceptionOrNull()?.let { e ->
            analyticsManager.stopTrace(
                traceName,
                if (e.isRealCancellation()) EndType.CANCELLED else EndType.ERROR,
                mapOf("Error Message" to e.message.orEmpty()),
            )
            // Only real cancellations are thrown here, after the trace is closed; any other
            // failure falls through to getOrThrow on the unnormalized result below.
            if (e.isRealCancellation()) throw e
        }
        if (checked.isSuccess) {
            analyticsManager.stopTrace(
                traceName,
                EndType.SUCCESS,
                mapOf(
                    "Product" to hbProduct.id,
                    "Location" to "alarmColors",
                ),
            )
        }
        return suspendPoint.getOrThrow()
            .map { ContentChoice.Color(it.contentId.resolvedHatchId(), it.title, it.imageUrl) }
    }
}
