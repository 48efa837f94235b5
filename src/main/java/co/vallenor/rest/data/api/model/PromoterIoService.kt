/*
 * Sends feedback to the Promoter.io feedback endpoint as JSON and reports the outcome as an
 * OperationResult. saveFeedback builds a map payload and serializes it with a Moshi map adapter
 * that is created once and reused. postJson then posts that payload with a token Authorization
 * header. Transport and serialization errors become a failure result, except cancellation, which
 * is rethrown. Once a response arrives, requireSuccessful checks its status inside the use block,
 * which closes the response.
 */
package co.vallenor.rest.data.api.model

import co.vallenor.rest.domain.repository.ApplicationInfoRepository
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import app.util.kotlin.OperationResult
import app.util.kotlin.map
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.await
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.Locale

class PromoterIoService constructor(
    private val moshi: Moshi,
    private val client: OkHttpClient,
    applicationInfoRepository: ApplicationInfoRepository
) {
    /**
     * Formatted once at construction from the repository token; Locale.US keeps the formatting
     * independent of the device locale.
     */
    private val authHeader = String.format(Locale.US, "Token %s", applicationInfoRepository.promoterApiToken)

    /**
     * Sends a Promoter.io feedback with the given [score], [email] and [comment] for the campaign [campaignId].
     * [comment] is an optional [String]
     */
    suspend fun saveFeedback(
        campaignId: Long,
        score: Int,
        email: String,
        comment: String?
    ): OperationResult<Unit> {
        // Building the map, serializing and posting all sit inside runCatching, so their errors
        // share one failure path.
        return runCatching {
            val source = mapOf(
                "score" to score,
                "email" to email,
                "campaign_id" to campaignId,
                // Empty string comments are sent as null
                "comment" to comment.takeIf { it.isNullOrEmpty().not() }
            )

            postJson(mapAdapter.toJson(source))
        }
            .normalizeFailure()
            .onFailure { t -> if (t.isCancellation) throw t }
            .fold(
                onSuccess = { OperationResult.success(it) },
                onFailure = { t -> OperationResult.failure(t.message, t, null) }
            )
            .map { response ->
                // Throws if the request wasn't successful
                response.use { it.requireSuccessful() }
            }
    }

    private suspend fun postJson(json: String): Response {
        // Building the request and running the call both happen on Dispatchers.IO.
        return withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url("https://app.promoter.io/api/v2/feedback/")
                .header("Content-type", "application/json")
                .header("Authorization", authHeader)
                .post(json.toRequestBody(ContentCardsSource.jsonMediaType()))
                .build()

            // The response is returned unclosed; saveFeedback owns it and closes it with use.
            val response: Response = client.newCall(request).await()
            return@withContext response
        }
    }

    private fun Response.requireSuccessful() {
        // Any status outside 2xx, such as 500, throws IllegalStateException with the message
        // "Request failure with status code 500".
        check(isSuccessful) { "Request failure with status code $code" }
    }

    /**
     * Created on the first saveFeedback call and reused for every later request.
     */
    private val mapAdapter: JsonAdapter<Map<String, Any?>> by lazy { createMapAdapter(moshi) }

    /**
     * The reified adapter extension is experimental, so an opt-in is needed.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private fun createMapAdapter(moshi: Moshi): JsonAdapter<Map<String, Any?>> {
        return moshi.adapter<Map<String, Any?>>()
    }
}
