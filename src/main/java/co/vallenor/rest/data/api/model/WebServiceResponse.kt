/*
 * Generic response wrapper that passes status, message, optional payload, error code and token to
 * HatchServiceResponse, with no state of its own.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WebServiceResponse<T>(
        status: String,
        message: String,
        payload: T?,
        errorCode: String?,
        token:String?,
) : HatchServiceResponse<T?>(status = status, message = message, payload = payload, token = token, errorCode = errorCode)
