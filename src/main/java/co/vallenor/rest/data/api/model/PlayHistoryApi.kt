/*
 * Holds a play history response of recent channel ids and turns it into content objects, loading
 * each id in order and skipping any id whose load fails.
 */
package co.vallenor.rest.data.api.model

import co.vallenor.rest.domain.model.Content2
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import com.squareup.moshi.JsonClass
import logging.AppLogger

@JsonClass(generateAdapter = true)
data class PlayHistoryApi(
    val recentChannels: List<Long>
)

suspend fun PlayHistoryApi.toDomain(
    loggingProperties: Map<String, Any?>,
    loadContent: suspend (Long) -> Content2,
): List<Content2> =
    recentChannels
        .mapNotNull {
            // Cancellation is rethrown so coroutine cancellation still propagates; any other
            // failure is logged with the contentId and the item is dropped through mapNotNull.
            runCatching { requireNotNull(loadContent(it)) }
                .normalizeFailure()
                .onFailure { t -> if (t.isCancellation) throw t }
                .getOrElse { t ->
                    AppLogger.logError(
                        t,
                        true,
                        loggingProperties + ("contentId" to it)
                    ) {
                        "Unable to load content for play history item"
                    }
                    null
                }
        }
