/*
 * Typed response envelope for Moshi; it forwards its five fields to HatchServiceResponse, which
 * takes token before errorCode.
 */
package com.lornerel.rest.api

import com.lornerel.lib.api.HatchServiceResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WebServiceResponse<T>(status: String,
                            message: String,
                            payload: T?,
                            errorCode: String?,
                            token: String?) : HatchServiceResponse<T?>(status, message, payload, token, errorCode)
