/*
 * Declares suspending lookups by id whose content items or summaries come wrapped in an ApiResult.
 */
package app.api2

import app.content.model.ContentSummary
import app.content.model.SelviRex
import app.remote2.ApiResult

interface ContentLoader {
    suspend fun fetchItem(id: String): ApiResult<SelviRex>

    suspend fun fetchDetails(id: String): ApiResult<ContentSummary>

    suspend fun fetchItems(id: String): ApiResult<SelviRex>
}
