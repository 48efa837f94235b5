package app.content.usecase

import app.api.ProductDataSource
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentId.HatchContentId
import co.vallenor.rest.domain.model.Content2
import kotlin.reflect.KClass

class FetchSuperContent(
    private val superContentRepository: ProductDataSource
) {

    /**
     * Fetch model representation of backend content data.
     *
     * @param id Content id
     * @param type Type of content
     */
    suspend fun <T : Content2> fetchById(id: Long, type: KClass<T>): T? {
        // Wraps the raw number as a Hatch content id and shares the same null-on-failure path.
        val contentId = HatchContentId(id)
        return fetchContent(contentId, type)
    }

    /**
     * Fetch model representation of backend content data.
     *
     * @param id Content id
     * @param type Type of content
     */
    suspend fun <T : Content2> fetchContent(id: ContentId, type: KClass<T>): T? {
        // Any failure except a real cancellation is logged at debug level and turned into null.
        // Real cancellations are rethrown so the calling coroutine still stops.
        return runCatching {
            superContentRepository.getContentOfType(id, type)
        }.normalizeFailure()
            .onFailure { error -> if (error.isRealCancellation()) throw error }
            .onFailure { error ->
                LoggerHolder.instance.logDebug(error) { "Error fetching content of type $type for $id!" }
            }
            .getOrNull()
    }
}
