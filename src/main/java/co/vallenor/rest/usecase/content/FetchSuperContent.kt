package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentId
import app.api.ProductDataSource
import app.tracking.PerformanceMetric
import co.vallenor.util.extensions.isFatal
import co.vallenor.util.extensions.rethrowCancellation
import kotlin.reflect.KClass
import logging.AppLogger

public class FetchSuperContent(private val superContentRepository: ProductDataSource) {

    /**
     * Numeric ids are wrapped as ContentId.HatchContentId, and no parent performance metric is passed.
     */
    public suspend fun <T : Content2> fetchContentById(id: Long, type: KClass<T>): T? =
        invoke(ContentId.HatchContentId(id), type)

    // Fatal errors are rethrown; any other failure is logged and yields null. The content source
    // (the DI's ProductDataSource) takes no parent metric, so parentPerformanceMetric is not passed on.
    public suspend operator fun <T : Content2> invoke(
        id: ContentId,
        type: KClass<T>,
        parentPerformanceMetric: PerformanceMetric? = null,
    ): T? = runCatching { superContentRepository.getContentOfType(id, type) }
        .rethrowCancellation()
        .onFailure { e ->
            if (e.isFatal()) throw e
            // The message is passed as a lambda, so its construction is left to the logger; the
            // caller still receives null.
            AppLogger.logError(e) { buildErrorMessage(type, id) }
        }
        .getOrNull()

    private fun buildErrorMessage(type: KClass<*>, id: ContentId): String =
        "Error fetching content of type $type for $id!"
}
