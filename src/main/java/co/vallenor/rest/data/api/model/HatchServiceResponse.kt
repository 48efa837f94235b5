/*
 * Wraps a service reply's status, message and typed payload; a reply counts as successful only
 * when status equals "success".
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class HatchServiceResponse<out T>(
    val status: String,
    val message: String,
    val payload: T,
    val token: String? = null,
    val errorCode: String? = null,
) {
    val isSuccess: Boolean
        get() = "success" == status
}
