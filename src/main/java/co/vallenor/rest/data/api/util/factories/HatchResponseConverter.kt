/*
 * Runs the envelope converter and hands back just the payload on success. Otherwise it throws
 * HBAPIError, carrying the server's code and message when an envelope was parsed.
 */
package co.vallenor.rest.data.api.util.factories

import co.vallenor.rest.data.api.HBAPIError
import co.vallenor.rest.data.api.model.HatchServiceResponse
import co.vallenor.rest.data.api.util.ErrorResponse

import okhttp3.ResponseBody

import retrofit2.Converter

internal class HatchResponseConverter<T>(private val converter: Converter<ResponseBody, HatchServiceResponse<T>>) : Converter<ResponseBody, T> {

    override fun convert(responseBody: ResponseBody): T? {

        val responsePayload = converter.convert(responseBody)

        // A successful envelope may still carry a null payload, which is returned as is.
        if (responsePayload != null && responsePayload.isSuccess) {
            return responsePayload.payload
        }

        // A missing errorCode is replaced by an empty string to fit ErrorResponse's non-null
        // field. If no envelope was parsed, HBAPIError gets null.
        val errorResponse = responsePayload?.let {
            ErrorResponse(it.errorCode ?: "", it.message)
        }
        throw HBAPIError(errorResponse)
    }
}
