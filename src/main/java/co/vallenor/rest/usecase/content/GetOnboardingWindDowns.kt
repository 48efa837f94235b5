/*
 * Loads the product's sound tracks from the repository and times the load with a performance
 * trace. The trace starts just before the fetch and stops once, as SUCCESS with product attributes
 * or as CANCELLED or ERROR with the error message. Cancellation is rethrown, and other failures
 * surface through getOrThrow.
 */
package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.rest.domain.tracing.PerformanceTracer.TraceEndType
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.kotlin.toResultFailure

class GetOnboardingWindDowns(
    private val product: HBProduct,
    private val performanceTracer: PerformanceTracer,
    private val superContentRepository: SuperContentRepository,
) {
    suspend fun fetchWindDowns(): List<SoundContent2.WindDownChannel> {
        // The same name goes to startTrace and to both stopTrace calls, so the tracer closes the
        // trace it opened.
        val traceName = "OnboardingViewLoad"

        val result = superContentRepository
            .runCatching {
                performanceTracer.startTrace(
                    traceName = traceName,
                    metricAttributes = emptyMap()
                )
                this.getProductSoundTracks(product)
            }

        result
            .toResultFailure()
            .onFailure { e ->
                val status = if (e.isCancellation()) TraceEndType.CANCELLED else TraceEndType.ERROR
                performanceTracer.stopTrace(
                    traceName = traceName,
                    attributes = mapOf("Error Message" to (e.message ?: "")),
                    traceEndState = status
                )
                // After the trace is marked CANCELLED, cancellation leaves here at once; other
                // errors fall through to getOrThrow.
                if (e.isCancellation()) {
                    throw e
                }
            }.onSuccess {
                performanceTracer.stopTrace(
                    traceName = traceName,
                    attributes = mapOf(
                        "Product" to product.id,
                        "Location" to "channels"
                    ),
                    traceEndState = TraceEndType.SUCCESS
                )
            }

        // Returns the tracks, or rethrows the caught exception after it has been traced.
        return result.getOrThrow()
    }
}
