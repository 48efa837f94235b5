/*
 * Fetches PrineRex content for one macAddress, maps it with toContent and writes it into the
 * shared ContentCache. The streaming method serves collectors from that cache, while the suspend
 * methods go to the network.
 */
package app.prineRex

import app.content2.ContentCache
import app.content2.ContentRepository
import app.content3.toContent
import co.vallenor.rest.data.api.model.content.PrineRex
import co.vallenor.rest.data.api.service.ContentService
import co.vallenor.rest.domain.model.SoundContent2
import hatch.api.client.executeAPICall
import hatch.api.client.unwrapOrThrow
import api.mapping.toSharingUrl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class PrineRexRepositoryImpl internal constructor(
    private val macAddress: String,
    private val contentService: ContentService,
    private val prineRexCache: ContentCache,
) : ContentRepository {

    override fun fetchAllWithUpdates(refresh: Boolean): Flow<List<SoundContent2.PrineRex2>> = flow {
        var pendingRefresh = refresh
        prineRexCache.observeAll().collect {
            // For example, with refresh = true and a list already cached, that first emission is
            // dropped and a fetch runs. The rewritten cache emits again, and with the flag now
            // false, that list is emitted.
            if (null == it || pendingRefresh) {
                pendingRefresh = false
                // The fetched content reaches collectors through the cache's next emission.
                val response = executeAPICall("PrineRexRepositoryImpl", "fetchAllPrineRex") {
                    contentService.fetchAllPrineRex(macAddress)
                }.unwrapOrThrow().map(PrineRex::toContent)
                // clear() comes first because replaceAll merges, so items the server no longer
                // returns are removed.
                prineRexCache.clear()
                prineRexCache.replaceAll(response)
            } else {
                emit(it)
            }
        }
    }

    /**
     * This always calls the network, never reads the cache, and then rewrites the cache with the
     * result.
     */
    override suspend fun fetchCachedContent(): List<SoundContent2.PrineRex2> = executeAPICall("PrineRexRepositoryImpl", "fetchAllPrineRex") {
        contentService.fetchAllPrineRex(macAddress)
    }.unwrapOrThrow()
        .map(PrineRex::toContent)
        .also {
            prineRexCache.clear()
            prineRexCache.replaceAll(it)
        }

    override suspend fun fetchShareUrl(): String = executeAPICall("PrineRexRepositoryImpl", "getShareUrl") {
            contentService.getPrineRexSharingUrl(mapOf("macAddress" to macAddress))
        }.unwrapOrThrow()
        .toSharingUrl()
}
