package app.rest.converter

import co.vallenor.rest.data.api.HBAPIError
import co.vallenor.rest.data.api.model.HatchServiceResponse
import co.vallenor.rest.data.api.util.ErrorResponse
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Unwraps the payload of a [HatchServiceResponse]. A missing or unsuccessful response
 * is thrown as an [HBAPIError].
 */
internal class HatchResponseConverter<T>(private val converter: Converter<ResponseBody, HatchServiceResponse<T>>) : Converter<ResponseBody, T> {
    override fun convert(responseBody: ResponseBody): T {
        val response = converter.convert(responseBody)
        // A null response or a false isSuccess falls through to the throw.
        if (response?.isSuccess == true) {
            return response.payload
        }
        // A null response yields an error without an ErrorResponse, and a missing errorCode
        // becomes an empty string.
        throw HBAPIError(response?.let { ErrorResponse(it.errorCode ?: "", it.message) })
    }
}
