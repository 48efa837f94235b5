/*
 * Sends a campaign feedback score, with an optional email and comment, as a JSON POST and reports
 * the outcome as an OperationResult. saveFeedback serializes a map with the lazily built Moshi
 * adapter. postJson sends it on the IO dispatcher with the Authorization header. The returned
 * response is then checked for a success status and closed. Cancellation is rethrown rather than
 * turned into a failed result.
 */
package api.mapping

import app.api.DeviceInfoProvider
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.network.await
import app.util.kotlin.OperationResult
import app.util.kotlin.map
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.util.Locale

class PromoterFeedbackService(
    private val moshi: Moshi,
    private val client: OkHttpClient,
    applicationInfoRepository: DeviceInfoProvider
) {
    private val token =
        String.format(Locale.US, "Token %s", applicationInfoRepository.timezone)
    /**
     * Created on first use and then reused, so Moshi builds the Map<String, Any?> adapter at most
     * once per service instance.
     */
    private val feedbackAdapter by lazy { moshi.adapter<Map<String, Any?>>() }

    suspend fun saveFeedback(
        campaignId: Long,
        score: Int,
        email: String?,
        comment: String?
    ): OperationResult<Unit> {
        // runCatching turns any exception from building or sending the request into a failed
        // Result, and rethrowIfError is applied before the Result is inspected.
        val response: Result<Response> = runCatching {
            // An empty or null comment is sent as null, so the two cases produce the same request.
            postJson(
                json = feedbackAdapter.toJson(
                    mapOf(
                        "score" to score,
                        "email" to email,
                        "campaign_id" to campaignId,
                        "comment" to comment.takeUnless { it.isNullOrEmpty() }
                    )
                )
            )
        }.rethrowIfError()
        // Cancellation is propagated instead of being reported as a failed result.
        response.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        // Without a response, the failure carries the caught exception and its message, with null
        // as the third argument.
        val validated: OperationResult<Response> =
            response.getOrNull()?.let { OperationResult.success(it) } ?: OperationResult.failure(
                response.exceptionOrNull()?.message,
                response.exceptionOrNull(),
                null
            )
        // The status check runs only on a success value, and use closes the response afterwards.
        // OkHttp's isSuccessful covers codes 200 to 299, so a 500 makes check throw "Request
        // failure with status code 500".
        return validated.map {
            it.use { resp ->
                check(resp.isSuccessful) {
                    "Request failure with status code ${resp.code}"
                }
            }
        }
    }

    /**
     * Suspends in await until the call completes; the caller owns the returned Response and must
     * close it.
     */
    private suspend fun postJson(json: String): Response = withContext(Dispatchers.IO) {
        val url = "https://app.promoter.io/api/v2/feedback/"

        client
            .newCall(
                Request.Builder()
                    .url(url)
                    .header("Content-type", "application/json")
                    .header("Authorization", token)
                    .post(json.toRequestBody(jsonType))
                    .build()
            )
            .await()
    }
}
