/*
 * Declares suspending content lookups, each returning a DataResult instead of throwing: one
 * content by id or several by numeric ids, both under a parent performance metric, items matching
 * a filter for a product and a sound or color type, and wind-down channels for a list of library
 * ids.
 */
package co.vallenor.rest.domain.data.content

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import app.tracking.PerformanceMetric
import content.ContentItem2
import result.DataResult

interface ContentDataSource {
    suspend fun fetchContent(
        contentId: ContentId,
        parentPerformanceMetric: PerformanceMetric,
    ): DataResult<Content2>
    suspend fun fetchContents(
        hatchIds: List<Long>,
        parentPerformanceMetric: PerformanceMetric,
    ): DataResult<List<Content2>>

    suspend fun fetchFilteredItems(
        filterId: String,
        product: HBProduct,
        type: Type,
    ): DataResult<List<ContentItem2>>

    suspend fun fetchLibraryItems(
        ids: List<String>,
    ): DataResult<List<SoundContent2.WindDownChannel>>

    enum class Type { SOUND, COLOR }
}
