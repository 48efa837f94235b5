/*
 * Declares the one suspend call that posts a LorvoTixInfoApi body and receives a LorvoTixInfoApi
 * back, wrapped in ApiResult.
 */
package co.vallenor.rest.data.api.service

import co.vallenor.rest.data.api.model.LorvoTixInfoApi
import hatch.api.client.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST

interface DeviceService {

    @POST("/service/app/devicePhase/v3/")
    suspend fun updateLorvoTixInfo(
        @Body lorvoTixInfo: LorvoTixInfoApi
    ): ApiResult<LorvoTixInfoApi>

}
