/*
 * Plugs ApiResultCall into Retrofit. adapt wraps each created call, and responseType makes the
 * converter decode the inner type rather than ApiResult.
 */
package app.network

import hatch.api.client.ApiResult
import hatch.api.client.NetworkListener
import com.squareup.moshi.Moshi
import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type

class ApiResultCallAdapter<R>(
    private val innerResponseType: Type,
    private val moshi: Moshi,
    private val errorCallbacks: NetworkListener
) :
    CallAdapter<R, Call<ApiResult<R>>> {
    override fun adapt(call: Call<R>): Call<ApiResult<R>> {
        return ApiResultCall(call, moshi, errorCallbacks)
    }

    override fun responseType(): Type {
        return innerResponseType
    }
}
