/*
 * Unwraps a Retrofit response body: the wrapped converter parses an envelope, and only a
 * successful envelope's payload is returned.
 */
package com.lornerel.rest.api.factories

import com.lornerel.lib.api.HBAPIError
import com.lornerel.lib.api.HatchServiceResponse
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Converter

class ResponseBodyConverter<T>(
        private val converter: Converter<ResponseBody, HatchServiceResponse<T>>) : Converter<ResponseBody, T> {

    @Throws(HBAPIError::class, IOException::class)
    override fun convert(responseBody: ResponseBody): T {
        val response = converter.convert(responseBody)
        // A null parse result also throws, so HBAPIError may receive null.
        if (response == null || !response.isSuccess) {
            throw HBAPIError(response)
        }

        return response.payload
    }
}
