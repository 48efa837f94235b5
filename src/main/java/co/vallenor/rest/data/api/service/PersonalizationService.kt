/*
 * Declares one suspending Retrofit GET that returns APIResult<PhoneDownResponse>.
 */
package co.vallenor.rest.data.api.service

import co.vallenor.rest.data.api.APIResult
import co.vallenor.rest.data.api.PhoneDownResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface PersonalizationService {

    /**
     * A call that omits source sends source=phoneDown, so callers need to supply only macAddress.
     */
    @GET("/service/app/papi/v1/fetch")
    suspend fun fetchPhoneDownStats(
        @Query("source") source: String = "phoneDown",
        @Query("macAddress") macAddress: String,
    ): APIResult<PhoneDownResponse>
}
