/*
 * Holds PrineRex2 content: replace, add, clear, look up by ContentId, or observe as a Flow whose
 * list may be null.
 */
package app.content2

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2.PrineRex2
import kotlinx.coroutines.flow.Flow

interface ContentCache {
    fun replaceAll(contentList: List<PrineRex2>)
    fun observeAll(): Flow<List<PrineRex2>?>
    fun getAll(): List<PrineRex2>
    fun clear()
    fun add(content: PrineRex2)
    fun getById(contentId: ContentId): PrineRex2?

}
