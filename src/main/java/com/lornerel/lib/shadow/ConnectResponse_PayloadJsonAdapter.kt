/*
 * Converts ConnectResponse.Payload to and from a JSON object whose only key, success, holds a
 * boolean. Reading skips every other key and fails when success is absent or null. Writing emits
 * success alone.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ConnectResponse_PayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<ConnectResponse.Payload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "success")

  public override fun fromJson(reader: JsonReader): ConnectResponse.Payload {
    var success: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // JSON null here throws JsonDataException; if the key repeats, the last value is kept.
        0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)
      }
    }
    reader.endObject()
    // An object such as {} or {"other":1} reaches this point with success still null and throws
    // JsonDataException.
    return ConnectResponse.Payload(
        success = success ?: throw Util.missingProperty("success", "success", reader)
    )
  }

  /**
   * A null input throws NullPointerException unless the adapter is wrapped with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value: ConnectResponse.Payload?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)
    writer.endObject()
  }

  public override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter(").append("ConnectResponse.Payload").append(')') }
}
