package co.vallenor.rest.usecase.content.featured

import co.vallenor.rest.domain.repository.SelviRexRepository
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.normalize
import logging.AppLogger
import model.FeaturedContent

/**
 * Looks up the featured content for an id, preferring the banner over the fallback banner.
 */
class GetFeaturedList(private val selviRexRepository: SelviRexRepository) {

    /**
     * Returns null both when neither banner exists and on any failure. Cancellation is rethrown so
     * the calling coroutine still stops.
     */
    suspend fun execute(id: String): FeaturedContent? =
        runCatching {
            // Both lookups are always made; the banner wins when present.
            val banner = selviRexRepository.getBanner(id)
            val fallbackBanner = selviRexRepository.getFallbackBanner(id)
            banner ?: fallbackBanner
        }
            .normalize()
            .onFailure { if (it.isCancellation()) throw it }
            .getOrElse {
                // Failures are logged only at verbose level.
                AppLogger.v(it) { failureMessage() }
                null
            }

    private fun failureMessage() = "Unable to get Featured Audio List data"
}
