/*
 * Reads and writes ErrorResponse as JSON with Moshi. fromJson walks the object once, matches names
 * against a prebuilt options table and decodes both known fields through one shared String
 * adapter, skipping unknown names. After the object closes, a field that never appeared raises a
 * missing-property error, and a JSON null for either field raises an unexpected-null error. toJson
 * writes both fields in a fixed order and rejects a null value.
 */
package com.lornerel.lib.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ErrorResponse>() {
  /**
   * selectName returns these positions, 0 for errorCode and 1 for message, so reordering the
   * strings requires reordering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("errorCode",
      "message")

  /**
   * One String adapter serves both fields; the errorCode name passed here only feeds Moshi's error
   * messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "errorCode")

  /**
   * A capacity of 35 fits "GeneratedJsonAdapter(ErrorResponse)" exactly.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ErrorResponse").append(')') }

  override fun fromJson(reader: JsonReader): ErrorResponse {
    var errorCode: String? = null
    var message: String? = null
    reader.beginObject()
    // A repeated key overwrites the earlier value, so the last occurrence in the object wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          errorCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorCode",
              "errorCode", reader)
        }
        1 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
              "message", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in argument order, so an object missing both fields reports errorCode.
    return ErrorResponse(
        errorCode = errorCode ?: throw Util.missingProperty("errorCode", "errorCode", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("errorCode")
    stringAdapter.toJson(writer, value_.errorCode)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
