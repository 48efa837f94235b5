package app.content

import app.remote2.ApiResult
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SubcategoryMetadata

/**
 * Content looked up in the GraphQL content service. Every call wraps its payload in ApiResult.
 */
interface ContentDataSource {
    suspend fun getChannels(ids: List<String>): ApiResult<List<SoundContent2.WindDownChannel>>

    /** The channel a wind-down track belongs to, for the given product. */
    suspend fun findChannelParent(windDown: SoundContent2.WindDown, product: Product): ApiResult<SoundContent2.WindDownChannel>

    suspend fun getContent(contentId: ContentId): ApiResult<Content2>

    /** The subcategory a content item sits in, for the given product. */
    suspend fun getContentCategory(id: ContentId, product: Product): ApiResult<SubcategoryMetadata>
}
