/*
 * Converts BTDevice to and from a JSON object with Moshi, using shared String, Int and Boolean
 * adapters. All four properties are required. fromJson collects them while walking the object and
 * skips unknown keys. It fails if any of them is null or missing, before calling the constructor.
 * toJson writes the four keys in declaration order.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BTDeviceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BTDevice>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "macAddress", "calibration",
      "autoConnect")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "calibration")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "autoConnect")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("BTDevice").append(')') }

  override fun fromJson(reader: JsonReader): BTDevice {
    var name: String? = null
    var macAddress: String? = null
    var calibration: Int? = null
    var autoConnect: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matched name in options, or -1 for a name not listed,
      // whose value is then skipped.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null throws right away through unexpectedNull; a repeated key keeps its
        // last value.
        0 -> name = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> macAddress = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("macAddress", "macAddress", reader)
        2 -> calibration = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("calibration", "calibration", reader)
        3 -> autoConnect = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("autoConnect", "autoConnect", reader)
      }
    }
    reader.endObject()
    // A key absent from the object leaves its local null, so missingProperty throws for the first
    // such property in argument order.
    return BTDevice(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        macAddress = macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
        calibration = calibration ?: throw Util.missingProperty("calibration", "calibration",
            reader),
        autoConnect = autoConnect ?: throw Util.missingProperty("autoConnect", "autoConnect",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: BTDevice?) {
    // Null values are rejected; wrapping with nullSafe() is needed to write them.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("macAddress")
    stringAdapter.toJson(writer, value.macAddress)
    writer.name("calibration")
    intAdapter.toJson(writer, value.calibration)
    writer.name("autoConnect")
    booleanAdapter.toJson(writer, value.autoConnect)
    writer.endObject()
  }
}
