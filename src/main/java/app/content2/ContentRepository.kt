/*
 * Supplies PrineRex2 content as an updating Flow, optionally refreshed, plus cached content and a
 * share URL.
 */
package app.content2

import co.vallenor.rest.domain.model.SoundContent2.PrineRex2
import kotlinx.coroutines.flow.Flow

interface ContentRepository {

    fun fetchAllWithUpdates(refresh: Boolean = false): Flow<List<PrineRex2>>

    suspend fun fetchShareUrl(): String
    suspend fun fetchCachedContent(): List<PrineRex2>

}
