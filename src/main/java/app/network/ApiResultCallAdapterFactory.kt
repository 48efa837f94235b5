/*
 * A Retrofit call adapter factory that accepts only methods returning Call<ApiResult<X>>. It
 * extracts X and hands it to an ApiResultCallAdapter as the body type to convert.
 */
package app.network

import hatch.api.client.ApiResult
import hatch.api.client.NetworkListener
import com.squareup.moshi.Moshi
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ApiResultCallAdapterFactory
constructor(
    private val moshi: Moshi,
    private val errorCallbacks: NetworkListener
) : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        val rawType = getRawType(returnType)
        // A wrong shape throws instead of returning null. A method that reaches this factory with
        // any other return type therefore fails at creation rather than falling through to later
        // factories.
        if (Call::class.java != getRawType(returnType)) {
            throw IllegalStateException("Response type must be Call")
        }
        if (returnType !is ParameterizedType) {
            throw IllegalStateException("${rawType.simpleName} return type must be parametrized" + " as Call<ApiResult<Foo>> or Call<ApiResult<out Foo>>")
        }
        val callType = getParameterUpperBound(0, returnType)
        if (getRawType(callType) != ApiResult::class.java) {
            throw IllegalStateException("Return type must be ApiResult")
        }
        if (callType !is ParameterizedType) {
            throw IllegalStateException("Response must be parameterized" + " as ApiResult<Foo> or ApiResult<out Foo>")
        }
        // For example, Call<ApiResult<List<User>>> gives callType ApiResult<List<User>> and
        // innerType List<User>. getParameterUpperBound turns a wildcard such as out Foo into Foo.
        val innerType = getParameterUpperBound(0, callType)
        // The Any type argument is nominal; the real body type reaches Retrofit only through
        // innerType.
        return ApiResultCallAdapter<Any>(innerType, moshi, errorCallbacks)
    }
}
