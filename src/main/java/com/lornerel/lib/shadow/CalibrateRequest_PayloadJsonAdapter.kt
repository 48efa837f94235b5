/*
 * Maps CalibrateRequest.Payload to and from a JSON object with an integer value, a string mac and
 * a boolean preview. Every field is required, so fromJson throws if any is JSON null or missing.
 * It skips unrecognised names and accepts the fields in any order, while toJson writes all three
 * in a fixed order.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CalibrateRequest_PayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CalibrateRequest.Payload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value", "mac", "preview")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mac")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "preview")

  public override fun fromJson(reader: JsonReader): CalibrateRequest.Payload {
    // Nullable holders let the end of the object reveal which of the three fields never appeared.
    var value_: Int? = null
    var mac: String? = null
    var preview: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The value goes through Moshi's primitive int adapter; a JSON null fails here rather
          // than at the missing-property check.
          value_ = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
              reader)
        }
        1 -> {
          mac = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mac", "mac", reader)
        }
        2 -> {
          preview = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preview",
              "preview", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Presence is checked in parameter order, so with both value and mac absent the error names
    // value.
    return CalibrateRequest.Payload(
        value = value_ ?: throw Util.missingProperty("value__", "value", reader),
        mac = mac ?: throw Util.missingProperty("mac", "mac", reader),
        preview = preview ?: throw Util.missingProperty("preview", "preview", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CalibrateRequest.Payload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    intAdapter.toJson(writer, value_.value)
    writer.name("mac")
    stringAdapter.toJson(writer, value_.mac)
    writer.name("preview")
    booleanAdapter.toJson(writer, value_.preview)
    writer.endObject()
  }

  /**
   * Capacity 46 equals the length of the result: 21 characters of prefix, 24 for the type name and
   * one closing parenthesis.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("CalibrateRequest.Payload").append(')')
      }
}
