/*
 * Converts Preset values to and from JSON objects keyed a, c and f. The nested values go to Moshi
 * adapters for Audio and Color, and the flags to an int adapter. Preset declares no default
 * values, so fromJson needs no presence mask and always calls the constructor directly.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PresetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Preset>() {
  /**
   * Indices 0, 1 and 2 from selectName match the when branches below, so the order must stay in
   * step with them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("a", "c", "f")

  private val audioAdapter: JsonAdapter<Audio?> = moshi.adapter(Audio::class.java, emptySet(),
      "audio")

  private val colorAdapter: JsonAdapter<Color?> = moshi.adapter(Color::class.java, emptySet(),
      "color")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "flags")

  /**
   * A key that is left out stays null; a repeated key keeps its last value; unknown keys are
   * skipped along with their whole value, nested objects included.
   */
  override fun fromJson(reader: JsonReader): Preset {
    var audio: Audio? = null
    var color: Color? = null
    var flags: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> audio = audioAdapter.fromJson(reader)
        1 -> color = colorAdapter.fromJson(reader)
        2 -> flags = intAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Preset(
        audio = audio,
        color = color,
        flags = flags
    )
  }

  override fun toJson(writer: JsonWriter, value_: Preset?) {
    if (value_ == null) {
      throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("a")
    audioAdapter.toJson(writer, value_.audio)

    writer.name("c")
    colorAdapter.toJson(writer, value_.color)

    writer.name("f")
    intAdapter.toJson(writer, value_.flags)

    writer.endObject()
  }

  /**
   * 28 is the exact length of "GeneratedJsonAdapter(Preset)".
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Preset").append(')') }
}
