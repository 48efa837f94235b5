/*
 * Declares suspend calls that fetch a content wrapper by id, list the personalized items for a
 * device, and request a sharing URL for personalized content, each wrapped in ApiResult.
 */
package co.vallenor.rest.data.api.service

import app.content3.ContentWrapper
import co.vallenor.rest.data.api.model.PrineRexSharingUrlApi
import co.vallenor.rest.data.api.model.content.PrineRex
import hatch.api.client.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ContentService {

    @GET("/service/app/contentWrapper/v1/fetch/{id}")
    suspend fun fetchContent(@Path("id") id: Long): ApiResult<ContentWrapper>

    /**
     * macAddress is sent as a query parameter here, not as a path segment.
     */
    @GET("/service/app/personalizedContent/v1/fetch")
    suspend fun fetchAllPrineRex(
        @Query("macAddress") macAddress: String
    ): ApiResult<List<PrineRex>>

    @POST("/service/app/personalizedContent/v1/invite")
    suspend fun getPrineRexSharingUrl(
        @Body body: Map<String, String>
    ): ApiResult<PrineRexSharingUrlApi>

}
