/*
 * Wraps a Retrofit call so that every outcome, whether a thrown error or a non-2xx reply, comes
 * back as a successful Response carrying an ApiResult. Asynchronous calls go through
 * ForwardingCallback and synchronous ones through execute. Both paths end in buildResultResponse
 * for replies or buildErrorResponse for throwables, so they classify outcomes alike.
 * NetworkListener callbacks for network errors, unknown errors and logout fire during that
 * classification. Cancel, state, request and timeout queries pass straight to the delegate.
 */
package app.network

import co.vallenor.rest.data.api.HBAPIError
import co.vallenor.rest.data.api.HBAPIException
import co.vallenor.rest.data.api.HBNetworkException
import co.vallenor.rest.data.api.HBUnauthorizedException
import hatch.api.client.ApiResult
import hatch.api.client.NetworkListener
import okhttp3.Request
import okio.Timeout
import com.squareup.moshi.Moshi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class ApiResultCall<T>(
    private val delegate: Call<T>,
    private val moshi: Moshi,
    private val errorCallbacks: NetworkListener
) : Call<ApiResult<T>> {

    // Always reports through onResponse, turning failures into ApiResult values.
    private class ForwardingCallback<T>(
        private val callback: Callback<ApiResult<T>>,
        private val apiCall: ApiResultCall<T>
    ) : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            callback.onResponse(apiCall, apiCall.buildErrorResponse(t))
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            callback.onResponse(
                apiCall,
                apiCall.buildResultResponse(response)
            )
        }
    }

    /**
     * The when takes the first matching branch, so an HBAPIError never reaches the IOException
     * branch. Validation errors notify no listener, while network and unknown errors each notify
     * it once.
     */
    private fun buildErrorResponse(t: Throwable): Response<ApiResult<T>> {
        return when (t) {
            is HBAPIError -> {
                val message = t.message
                // errorCode is null when t.error is null.
                val errorCode = t.error?.matchedErrorCode
                Response.success(ApiResult.ApiValidationError(message, errorCode, t))
            }
            is IOException -> {
                errorCallbacks.onNetworkError()
                Response.success(ApiResult.NetworkError(HBNetworkException("IOException when executing request", t)))
            }
            else -> {
                errorCallbacks.onUnknownApiError()
                Response.success(ApiResult.UnknownError("Unknown Error when executing request", t))
            }
        }
    }

    /**
     * isSuccessful covers codes 200 to 299. A 204 with no body becomes SuccessEmptyResult(204),
     * and a 200 with a body becomes Success(body).
     */
    private fun buildResultResponse(response: Response<T>): Response<ApiResult<T>> {
        val body = response.body()
        val code = response.code()
        val apiResult: ApiResult<T> = when {
            response.isSuccessful && body == null -> ApiResult.SuccessEmptyResult(code)
            response.isSuccessful && body != null -> ApiResult.Success(body)
            else -> {
                when (code) {
                    // Both 401 and 403 become UnauthorizedError and call logoutUser; every other
                    // non-2xx code becomes ApiError.
                    401, 403 -> {
                        errorCallbacks.logoutUser()
                        ApiResult.UnauthorizedError(HBUnauthorizedException(response))
                    }
                    else -> {
                        errorCallbacks.onUnknownApiError()
                        ApiResult.ApiError(code, HBAPIException("API Error when executing request", response))
                    }

                }
            }
        }
        // Errors are also wrapped in Response.success, so callers read the outcome from the
        // ApiResult rather than from the HTTP status.
        return Response.success(apiResult)
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun enqueue(callback: Callback<ApiResult<T>>) {
        // Passing this instance lets the caller's callback receive this wrapper as the call, not
        // the delegate.
        delegate.enqueue(ForwardingCallback(callback, this))
    }

    override fun execute(): Response<ApiResult<T>> {
        return try {
            // Anything the delegate throws is caught and classified the same way as an
            // asynchronous onFailure.
            buildResultResponse(delegate.execute())
        } catch (t: Throwable) {
            buildErrorResponse(t)
        }
    }

    override fun isCanceled(): Boolean {
        return delegate.isCanceled
    }

    override fun isExecuted(): Boolean {
        return delegate.isExecuted
    }

    override fun request(): Request {
        return delegate.request()
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }

    override fun clone(): Call<ApiResult<T>> {
        // Cloning the delegate gives a fresh call that can run again with the same listener.
        return ApiResultCall(delegate.clone(), moshi, errorCallbacks)
    }
}
