/*
 * In-memory cache of PrineRex2 items keyed by ContentId, held in a MutableStateFlow whose null
 * value means nothing has been stored yet. Every write swaps in a whole new map, through update or
 * direct assignment, and getAllWithUpdates emits the full list after each change once the map is
 * non-null.
 */
package co.vallenor.rest.repository.prineRex

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2.PrineRex2
import contentcache.PersonalizedContentCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import logging.Logger2

internal class PrineRexCacheImpl : PersonalizedContentCache {
    private val cache = MutableStateFlow<Map<ContentId, PrineRex2>?>(null)

    override fun add(content: PrineRex2) {
        cache.update {
            (it ?: emptyMap<ContentId, PrineRex2>()) + (content.id to content)
        }
    }

    override fun get(contentId: ContentId): PrineRex2? =

        cache.value?.get(contentId)?.apply {
            Logger2.d { "Returning PrineRex[" + id + " from cache" }
        }

    /**
     * Removing from a cache that was never filled keeps it null, so getAll still returns null
     * rather than an empty list.
     */
    override fun remove(contentId: ContentId) {
        cache.update {
            it
                ?.toMutableMap()
                ?.apply {
                    remove(contentId)
                }
        }
    }

    /**
     * If ids are duplicated, the last item for each id wins.
     */
    override fun replaceAll(contentList: List<PrineRex2>) {
        cache.value = contentList.associateBy { it.id }
    }

    override fun getAll(): List<PrineRex2>? = cache.value?.values?.toList()

    override fun getAllWithUpdates(): Flow<List<PrineRex2>> =
        cache.filterNotNull().map {
            it.values.toList()
        }
}
