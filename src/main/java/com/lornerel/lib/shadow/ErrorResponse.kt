/*
 * Error reply holding a string code and a free-form payload map, reporting namespace "error".
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorResponse(
  val code: String,
  val payload: Map<String, Any>
) : CommandNamespace.ResponseNamespace {
  override val namespace: String get() = "error"

}
