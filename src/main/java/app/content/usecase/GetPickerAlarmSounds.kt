/*
 * Fetches the product's alarm sound choices inside an analytics trace and maps each sound to a
 * sound choice holding its resolved id, title and image URL. The failure branch and the isSuccess
 * branch exclude each other, so the trace gets one stop call: CANCELLED or ERROR with the message,
 * or SUCCESS tagged with the product id.
 */
package app.content.usecase

import app.api.ProductDataSource
import app.flow.timeout.isRealCancellation
import app.tracking.AnalyticsTracker
import app.tracking.AnalyticsTracker.EndType
import app.flow.timeout.normalizeFailure
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId

class GetPickerAlarmSounds(
    private val hbProduct: Product,
    private val analyticsManager: AnalyticsTracker,
    private val superContentRepository: ProductDataSource,
) {

    suspend fun getAlarmSounds(): List<ContentChoice> {
        val traceName = "OnboardingViewLoad"
        val response: Result<List<SoundContent2>> =
            runCatching {
                // The trace starts before the fetch and inside the catch, so a throwing startTrace
                // still reaches the ERROR stopTrace.
                analyticsManager.startTrace(traceName, emptyMap())
                superContentRepository.getPickerAlarmSounds(hbProduct)
            }
        val checked = response.normalizeFailure()
        checked.exceptionOrNull()?.let { e ->
            analyticsManager.stopTrace(
                traceName,
                if (e.isRealCancellation()) EndType.CANCELLED else EndType.ERROR,
                mapOf("Error Message" to e.message.orEmpty()),
            )
            if (e.isRealCancellation()) throw e
        }
        if (checked.isSuccess) {
            analyticsManager.stopTrace(
                traceName,
                EndType.SUCCESS,
                mapOf(
                    "Product" to hbProduct.id,
                    "Location" to "alarmSounds",
                ),
            )
        }
        // The list is built from the raw response, not the normalized one; a failed response
        // throws its own exception here.
        return response.getOrThrow()
            .map { ContentChoice.Sound(it.contentId.resolvedHatchId(), it.title, it.imageUrl) }
    }
}
