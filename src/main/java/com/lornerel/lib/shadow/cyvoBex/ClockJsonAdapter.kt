/*
 * Converts Clock to and from a JSON object with keys "f" and "b", using an Int adapter for flags
 * and a separate Long adapter for brightness. fromJson leaves any absent key null, skips unknown
 * names and builds Clock directly, since neither property has a default. toJson emits both names
 * in a fixed order and passes each value, nulls included, to its adapter.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ClockJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Clock>() {
  private val options: JsonReader.Options = JsonReader.Options.of("f", "b")

  private val flagsAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
          "flags")

  /**
   * Brightness is a Long, so it cannot share the Int adapter, and its values may exceed Int range.
   */
  private val brightnessAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
          emptySet(), "brightness")

  override fun fromJson(reader: JsonReader): Clock {
    reader.beginObject()
    var flags: Int? = null
    var brightness: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> flags = flagsAdapter.fromJson(reader)
        1 -> brightness = brightnessAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Clock(
        flags = flags,
        brightness = brightness
    )
  }

  override fun toJson(writer: JsonWriter, value_: Clock?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("f")
    flagsAdapter.toJson(writer, value_.flags)
    writer.name("b")
    brightnessAdapter.toJson(writer, value_.brightness)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(Clock)"
}
