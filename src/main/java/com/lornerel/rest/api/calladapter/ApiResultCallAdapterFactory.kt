/*
 * A Retrofit CallAdapter.Factory that accepts only return types of the form Call<APIResult<Foo>>
 * and hands back an ApiResultAdapter for Foo.
 */
package com.lornerel.rest.api.calladapter

import com.lornerel.lib.api.APIResult
import com.lornerel.rest.GlobalErrorCallbacks
import com.squareup.moshi.Moshi
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal class ApiResultCallAdapterFactory(
    private val moshi: Moshi,
    private val errorCallbacks: GlobalErrorCallbacks,
) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        val rawType = getRawType(returnType)

        // Any other raw return type throws IllegalStateException here instead of returning null
        // for another factory to handle.
        check(getRawType(returnType) == Call::class.java) { "Response type must be Call" }

        if (returnType !is ParameterizedType) {
            error(
                "${rawType.simpleName} return type must be parametrized " +
                    "as Call<ApiResult<Foo>> or Call<ApiResult<out Foo>>",
            )
        }

        val apiResultType = getParameterUpperBound(0, returnType)
        check(getRawType(apiResultType) == APIResult::class.java) { "Return type must be ApiResult" }

        if (apiResultType !is ParameterizedType) {
            error("Response must be parameterized as ApiResult<Foo> or ApiResult<out Foo>")
        }

        // getParameterUpperBound strips a wildcard, so Call<APIResult<out User>> yields User as
        // the type that Retrofit's converter decodes.
        val innerResponseType = getParameterUpperBound(0, apiResultType)
        return ApiResultAdapter<Any>(innerResponseType, moshi, errorCallbacks)
    }
}
