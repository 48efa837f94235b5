/*
 * Declares suspend calls that post profile question data and fetch profile answers; the post
 * decodes no response model, so only its ApiResult outcome matters.
 */
package co.vallenor.rest.data.api.service

import co.vallenor.rest.data.api.model.ProfileAnswers
import co.vallenor.rest.data.api.model.ProfileQuestionsRequestBody
import hatch.api.client.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ProfileService {
    @POST("/service/app/profile/v1/questions")
    suspend fun profileQuestions(
        @Body body: ProfileQuestionsRequestBody
    ): ApiResult<Unit>

    @GET("/service/app/profile/v1/fetch")
    suspend fun getProfileAnswers(): ApiResult<ProfileAnswers>
}
