/*
 * Declares one suspending Retrofit GET, taking no parameters, whose response is decoded into
 * APIResult<ZendeskLoginTokenResponse>.
 */
package co.vallenor.rest.data.api.service

import co.vallenor.rest.data.api.APIResult
import co.vallenor.rest.data.api.model.ZendeskLoginTokenResponse
import retrofit2.http.GET

interface HatchZendeskService {
    @GET("/service/app/zendesk/signin/v1/fetch")
    suspend fun fetchZendeskToken(): APIResult<ZendeskLoginTokenResponse>
}
