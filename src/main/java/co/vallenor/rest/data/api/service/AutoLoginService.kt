/*
 * Declares one suspending Retrofit POST that sends a string-to-string map body and yields
 * APIResult<String>.
 */
package co.vallenor.rest.data.api.service

import co.vallenor.rest.data.api.APIResult
import retrofit2.http.Body
import retrofit2.http.POST

interface AutoLoginService {

    @POST("/service/app/autoLogin/v1/fetch")
    suspend fun createAutoLoginToken(@Body body: Map<String, String>): APIResult<String>

}
