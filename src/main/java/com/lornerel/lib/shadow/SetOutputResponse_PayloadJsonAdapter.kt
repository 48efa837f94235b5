/*
 * Converts SetOutputResponse.Payload to and from JSON as an object with one required boolean field
 * named "success".
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SetOutputResponse_PayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SetOutputResponse.Payload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "success")

  @Suppress("DEPRECATION")
  public override fun fromJson(reader: JsonReader): SetOutputResponse.Payload {
    var success: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Only "success" at index 0 is decoded; unknown keys get -1 and are skipped together with
      // their values.
      when (reader.selectName(options)) {
        0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing success throws missingProperty here, and an explicit null has already thrown
    // unexpectedNull, so false is never assumed.
    return SetOutputResponse.Payload(
        success = success ?: throw Util.missingProperty("success", "success", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SetOutputResponse.Payload?): Unit {
    // Null values are rejected rather than written as JSON null; callers that need null output
    // must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.endObject()
  }

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("SetOutputResponse.Payload").append(')') }
}
