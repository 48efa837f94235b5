/*
 * Streams the PrineRex2 content list along with repository updates. Each read of prineRex builds a
 * new flow.
 */
package app.content.library

import app.content2.ContentRepository
import app.logging.LoggerHolder
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

class GetPrineRexList(
    private val prineRexRepository: ContentRepository
) {
    val prineRex: Flow<List<SoundContent2.PrineRex2>?>
        get() = prineRexRepository.fetchAllWithUpdates().catch {
            LoggerHolder.logDebug(throwable = it) { "Unable to get personalized content" }
            // An upstream failure becomes one empty list, and the flow then completes.
            emit(emptyList())
        }
}
