/*
 * Parses JSON with a Moshi adapter, returning null for empty input or for an encoding error, which
 * is logged through Timber.
 */
package com.lornerel.lib.util.extensions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonEncodingException
import timber.log.Timber

fun <T : Any> JsonAdapter<T>.fromJsonOrNull(json: String): T? {
  return if (json.isNotEmpty()) {
    try {
      this.fromJson(json)
    } catch (e: JsonEncodingException) {
      Timber.e(e, "Failed to convert json=$json")
      null
    }
  } else {
    null
  }
}
