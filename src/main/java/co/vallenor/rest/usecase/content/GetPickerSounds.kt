/*
 * Loads the product's sound list from the repository, times the load with an OnboardingViewLoad
 * trace, and turns each item into a sound choice. Each outcome of the load stops the trace once:
 * CANCELLED or ERROR with the error message, or SUCCESS with product and location.
 */
package co.vallenor.rest.usecase.content

import app.content.usecase.ContentChoice
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.kotlin.toResultFailure

class GetPickerSounds(
    private val hbProduct: HBProduct,
    private val performanceTracer: PerformanceTracer,
    private val superContentRepository: SuperContentRepository
) {
    suspend fun fetchSounds(): List<ContentChoice> {
        // The trace is started inside runCatching so a failing start is reported like a failed load
        val result = runCatching {
            performanceTracer.startTrace("OnboardingViewLoad", emptyMap())
            superContentRepository.getProductSoundList(product = hbProduct)
        }
        // The outcome checks below read tracedResult, while the returned list is read from result
        // itself.
        val tracedResult = result.toResultFailure()

        // A failure whose isCancellation is true ends as CANCELLED and any other as ERROR; a null
        // message is sent as an empty string.
        tracedResult.exceptionOrNull()?.let { error ->
            val traceEndType = if (error.isCancellation()) {
                PerformanceTracer.TraceEndType.CANCELLED
            } else {
                PerformanceTracer.TraceEndType.ERROR
            }
            performanceTracer.stopTrace(
                tracerName = "OnboardingViewLoad",
                traceEndType = traceEndType,
                attributeMap = mapOf(
                    "Error Message" to error.message.orEmpty()
                )
            )
            // Only cancellation is rethrown here; if result failed otherwise, getOrThrow below
            // rethrows it after the ERROR stop.
            if (error.isCancellation()) throw error
        }

        if (tracedResult.isSuccess) {
            performanceTracer.stopTrace(
                tracerName = "OnboardingViewLoad",
                traceEndType = PerformanceTracer.TraceEndType.SUCCESS,
                attributeMap = mapOf(
                    "Product" to hbProduct.id,
                    "Location" to "sounds"
                )
            )
        }

        // Items keep their order, each becoming a Sound from its converted contentId, title and
        // url; an empty load gives an empty list.
        return result.getOrThrow().map {
            ContentChoice.Sound(
                ContentIdConverter.convert(it.contentId),
                it.title,
                it.url
            )
        }
    }
}
