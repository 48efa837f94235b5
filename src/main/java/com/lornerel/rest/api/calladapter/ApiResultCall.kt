/*
 * Wraps a Retrofit Call so that every mapped outcome reaches the caller as a successful Response
 * carrying an APIResult. A decoded body becomes Success, while HTTP errors, empty bodies and
 * enqueue failures become RequestError variants. createHBResponse does the mapping for both
 * execute and enqueue, parsing non-2xx error bodies with Moshi. When nothing can be parsed, it
 * falls back to a CallError with HTTPError.UNKNOWN. The 401 and 403 codes also fire the matching
 * GlobalErrorCallbacks hook before mapping, and cancel, clone, request and timeout all delegate to
 * the wrapped call.
 */
package com.lornerel.rest.api.calladapter

import com.lornerel.lib.api.APIResult
import com.lornerel.lib.api.HTTPError
import com.lornerel.rest.GlobalErrorCallbacks
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

private const val HTTP_CODE_FORBIDDEN = 403
private const val HTTP_CODE_UNAUTHORIZED = 401

/**
 * APIResult call adapter supports response.
 */
internal class ApiResultCall<R : Any>(
    private val delegate: Call<R>,
    private val moshi: Moshi,
    private val errorCallbacks: GlobalErrorCallbacks,
) : Call<APIResult<out R>> {

    override fun execute(): Response<APIResult<out R>> {
        // Exceptions thrown by delegate.execute reach the caller as they are; only enqueue turns
        // transport failures into RequestError.
        val response = delegate.execute()
        return createHBResponse(response)
    }

    override fun enqueue(
        callback: Callback<APIResult<out R>>,
    ) = delegate.enqueue(object : Callback<R> {

        override fun onResponse(call: Call<R>, response: Response<R>) {
            // The callback receives a fresh wrapper around a clone of the call rather than this
            // instance.
            callback.onResponse(ApiResultCall(call.clone(), moshi, errorCallbacks), createHBResponse(response))
        }

        override fun onFailure(call: Call<R>, throwable: Throwable) {
            // An IOException such as a timeout becomes Network and anything else becomes
            // Unexpected; both are delivered through onResponse as a success.
            val error = when (throwable) {
                is IOException -> APIResult.RequestError.Network(throwable)
                else -> APIResult.RequestError.Unexpected(throwable)
            }
            callback.onResponse(ApiResultCall(call.clone(), moshi, errorCallbacks), Response.success(error))
        }
    })

    override fun isExecuted() = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun clone(): Call<APIResult<out R>> = ApiResultCall(delegate.clone(), moshi, errorCallbacks)

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()

    @Suppress("UNCHECKED_CAST")
    private fun createHBResponse(response: Response<R>): Response<APIResult<out R>> = when {
        // A 2xx response with an empty body, such as 204, becomes a CallError with its HTTP code.
        response.isSuccessful
        -> when (val body = response.body()) {
            null -> {
                Response.success<APIResult<out R>>(
                    APIResult.RequestError.CallError(
                        response.raw().code(),
                        "Unknown client error. Please contact support",
                        HTTPError.UNKNOWN
                    )
                )
            }
            else -> Response.success<APIResult<out R>>(
                APIResult.Success(
                    response.body() as? R ?: body
                )
            )
        }
        else -> {
            Response.success(
                when (response.code()) {
                    // The hook fires before the error body is parsed, and the parsed error is
                    // still returned to the caller.
                    HTTP_CODE_FORBIDDEN -> {
                        errorCallbacks.onForbiddenError()
                        moshi.adapter(APIResult.RequestError::class.java)
                            .fromResponse(response).orUnknownError(response)
                    }
                    HTTP_CODE_UNAUTHORIZED -> {
                        errorCallbacks.onUnauthorizedError()
                        moshi.adapter(APIResult.RequestError::class.java)
                            .fromResponse(response).orUnknownError(response)
                    }
                    else -> moshi.adapter(APIResult.RequestError::class.java)
                        .fromResponse(response).orUnknownError(response)
                }
            )
        }
    }

    /**
     * Example: a 500 whose error body is not valid RequestError JSON yields CallError(500,
     * "Unknown client error. Please contact support", HTTPError.UNKNOWN).
     */
    private fun APIResult.RequestError?.orUnknownError(response: Response<R>): APIResult.RequestError =
        this
            ?: APIResult.RequestError.CallError(
                response.raw().code(),
                "Unknown client error. Please contact support",
                HTTPError.UNKNOWN
            )
}

/**
 * IOException, which includes Moshi's malformed-JSON error, and JsonDataException map to null.
 * Other exceptions propagate.
 */
private fun JsonAdapter<APIResult.RequestError>.fromResponse(response: Response<*>): APIResult.RequestError? = try {
    // A missing error body also gives null, which orUnknownError then turns into a CallError.
    response.errorBody()?.let { fromJson(it.source()) }
} catch (e: IOException) {
    null
} catch (e: JsonDataException) {
    null
}
