/*
 * Converts ButtonMask to and from a JSON object with keys "b" and "d", both handled by one shared
 * nullable Int adapter. fromJson fills in whichever keys appear and skips unknown ones. It passes
 * null for any missing key straight to the constructor, because neither property has a default.
 * toJson emits both names in a fixed order and hands each value, null or not, to the adapter.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ButtonMaskJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ButtonMask>() {
  private val options: JsonReader.Options = JsonReader.Options.of("b", "d")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
          "buttons")

  override fun fromJson(reader: JsonReader): ButtonMask {
    reader.beginObject()
    var buttons: Int? = null
    var duration: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Indices follow the order in options, so 0 is "b" and 1 is "d"; a repeated key keeps its
        // last value.
        0 -> buttons = intAdapter.fromJson(reader)
        1 -> duration = intAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ButtonMask(
        buttons = buttons,
        duration = duration
    )
  }

  override fun toJson(writer: JsonWriter, value_: ButtonMask?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("b")
    intAdapter.toJson(writer, value_.buttons)
    writer.name("d")
    intAdapter.toJson(writer, value_.duration)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ButtonMask)"
}
