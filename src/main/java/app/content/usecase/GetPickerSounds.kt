/*
 * Loads the onboarding sound choices for one product inside an OnboardingViewLoad analytics trace.
 * It follows the same start, stop and rethrow sequence as GetPickerColors. On success the trace
 * records the product id and the location sounds. Each fetched item becomes a ContentChoice.Sound,
 * keeping its order.
 */
package app.content.usecase

import app.api.ProductDataSource
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.resolvedHatchId

class GetPickerSounds(
    private val hbProduct: Product,
    private val analyticsManager: AnalyticsTracker,
    private val superContentRepository: ProductDataSource
) {

    suspend fun getPickerSounds(): List<ContentChoice> {
        val sounds = runCatching {
            analyticsManager.startTrace("OnboardingViewLoad", emptyMap())
            superContentRepository.getPickerSounds(hbProduct)
        }
        // Only the side effects of this chain matter; the return reads sounds directly, so an
        // ordinary failure leaves through getOrThrow.
        sounds.normalizeFailure()
            .onFailure { e ->
                val endType = if (e.isRealCancellation()) {
                    AnalyticsTracker.EndType.CANCELLED
                } else AnalyticsTracker.EndType.ERROR

                // A null message is stored as an empty string, so the attribute map keeps its
                // Error Message key.
                analyticsManager.stopTrace(
                    "OnboardingViewLoad",
                    endType,
                    mapOf("Error Message" to (e.message ?: "")),
                )

                // The rethrow follows stopTrace, so cancellation never leaves the trace open.
                if (e.isRealCancellation()) throw e
            }
            .onSuccess {
                // The arguments here are positional, while GetPickerColors names them.
                analyticsManager.stopTrace(
                    "OnboardingViewLoad",
                    AnalyticsTracker.EndType.SUCCESS,
                    mapOf(
                        "Product" to hbProduct.id,
                        "Location" to "sounds"
                    )
                )
            }
        // On failure this throws the exception runCatching caught; on success it maps every item.
        return sounds.getOrThrow()
            .map {
                ContentChoice.Sound(
                    it.contentId.resolvedHatchId(),
                    it.title,
                    it.imageUrl
                )
            }
    }
}
