/*
 * Keeps PrineRex2 items in a StateFlow map keyed by contentId, where null means not loaded or
 * cleared, which is distinct from an empty map.
 */
package app.prineRex

import app.content2.ContentCache
import app.logging.LoggerHolder
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update

class PrineRexCacheImpl : ContentCache {
    private val state = MutableStateFlow<Map<ContentId, SoundContent2.PrineRex2>?>(null)

    /**
     * This merges rather than replaces: ids missing from contentList keep their old entries, so a
     * full replacement needs clear() first. If an id repeats, the last item wins.
     */
    override fun replaceAll(contentList: List<SoundContent2.PrineRex2>) = state.update {
        it.orEmpty() + contentList.associateBy(SoundContent2.PrineRex2::contentId)
    }

    /**
     * Emits null until the first write. StateFlow conflation can skip intermediate states.
     */
    override fun observeAll(): Flow<List<SoundContent2.PrineRex2>?> = flow {
        state.collect { content -> emit(content?.values?.toList()) }
    }

    override fun getAll(): List<SoundContent2.PrineRex2> = state.value.orEmpty().values.toList()

    override fun clear() = state.update { null }

    override fun add(content: SoundContent2.PrineRex2) = state.update {
        it.orEmpty() + (content.contentId to content)
    }

    override fun getById(contentId: ContentId): SoundContent2.PrineRex2? = state
        .value
        ?.get(contentId)
        ?.also { pdf -> LoggerHolder.instance.logInfo { "Returning PrineRex[${pdf.contentId} from cache" } }
}
