package co.vallenor.rest.data.api.util.calls

import co.vallenor.rest.data.api.ApiErrorCallbacks
import co.vallenor.rest.data.api.APIResult
import com.squareup.moshi.Moshi
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Handle calls that return [APIResult]
 */
internal class ApiResultCallAdapterFactory(
    private val moshi: Moshi,
    private val errorCallbacks: ApiErrorCallbacks
) : CallAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *> {
        val rawType = getRawType(returnType)
        // Suspend methods arrive here as Call<APIResult<T>>. Any other shape throws
        // IllegalStateException when the method is first built.
        check(Call::class.java == getRawType(returnType)) { "Response type must be Call" }
        check(returnType is ParameterizedType) {
            "${rawType.simpleName} return type must be parametrized" +
                    " as Call<APIResult<Foo>> or Call<APIResult<out Foo>>"
        }
        // The upper bound strips wildcards, so APIResult<out Foo> yields APIResult<Foo>.
        val responseType = getParameterUpperBound(0, returnType)
        check(getRawType(responseType) == APIResult::class.java) { "Return type must be APIResult" }
        check(responseType is ParameterizedType) {
            "Response must be parameterized" +
                    " as APIResult<Foo> or APIResult<out Foo>"
        }
        // This is Foo, for example String for APIResult<String>, the type the success body is
        // decoded into.
        val successBodyType = getParameterUpperBound(0, responseType)
        return ApiResultCallAdapter<Any?>(successBodyType, moshi, errorCallbacks)
    }
}
