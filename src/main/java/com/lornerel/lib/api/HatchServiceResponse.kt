/*
 * Wraps a server reply with status, message, typed payload and optional token and error code;
 * success means status is exactly "success".
 */
package com.lornerel.lib.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class HatchServiceResponse<out T>(
    val status: String,
    val message: String,
    val payload: T,
    val token: String? = null,
    val errorCode: String? = null
) {
    val isSuccess: Boolean
        get() = "success" == status
}
