/*
 * A Retrofit CallAdapter that reports the type inside APIResult as the body type to decode and
 * wraps each Call in an ApiResultCall sharing this adapter's Moshi and GlobalErrorCallbacks.
 */
package com.lornerel.rest.api.calladapter

import com.lornerel.lib.api.APIResult
import com.lornerel.rest.GlobalErrorCallbacks
import com.squareup.moshi.Moshi
import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type

internal class ApiResultAdapter<R : Any>(
    private val innerResponseType: Type,
    private val moshi: Moshi,
    private val errorCallbacks: GlobalErrorCallbacks,
) : CallAdapter<R, Call<APIResult<out R>>> {

    /**
     * Retrofit's converter decodes the body as this inner type, not as APIResult.
     */
    override fun responseType(): Type = innerResponseType
    override fun adapt(call: Call<R>): Call<APIResult<out R>> {
        return ApiResultCall(call, moshi, errorCallbacks)
    }
}
