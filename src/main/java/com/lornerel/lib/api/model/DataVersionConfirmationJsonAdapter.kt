/*
 * Reads and writes DataVersionConfirmation as a JSON object with the keys dataVersion, macAddress
 * and success. One String adapter serves both string fields, and a Boolean adapter serves the
 * flag. fromJson gathers values into nullable locals while scanning keys, then requires all three
 * when it constructs the object. toJson writes the three keys in a fixed order.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DataVersionConfirmationJsonAdapter(moshi: Moshi) : JsonAdapter<DataVersionConfirmation>() {
  /**
   * selectName returns 0, 1 or 2 by position in this list, or -1 for any other key, matching the
   * when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("dataVersion", "macAddress", "success")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "dataVersion")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "isSuccess")

  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("DataVersionConfirmation").append(')')
  }

  override fun fromJson(reader: JsonReader): DataVersionConfirmation {
    var dataVersion: String? = null
    var macAddress: String? = null
    var isSuccess: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> dataVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataVersion", "dataVersion",
            reader)
        1 -> macAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("macAddress", "macAddress",
            reader)
        // The JSON key success fills isSuccess. A null there throws, and the error names both the
        // property and the key.
        2 -> isSuccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess", "success", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys throw only after the whole object has been consumed. Duplicate keys keep the
    // last value read.
    return DataVersionConfirmation(
        dataVersion = dataVersion ?: throw Util.missingProperty("dataVersion", "dataVersion", reader),
        macAddress = macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
        isSuccess = isSuccess ?: throw Util.missingProperty("isSuccess", "success", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DataVersionConfirmation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dataVersion")
    stringAdapter.toJson(writer, value_.dataVersion)
    writer.name("macAddress")
    stringAdapter.toJson(writer, value_.macAddress)
    writer.name("success")
    booleanAdapter.toJson(writer, value_.isSuccess)
    writer.endObject()
  }
}
