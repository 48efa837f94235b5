/*
 * Converts Audio to and from a JSON object with keys "t" and "v", reading and writing both through
 * one shared nullable Int adapter. fromJson records each key it reads in a bit mask. When both
 * keys appear, it calls the plain constructor. Otherwise it looks up the default-arguments
 * constructor by reflection once, caches it and passes the mask so that absent properties take
 * their defaults. toJson emits both names in a fixed order and hands each value, null or not, to
 * the Int adapter.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AudioJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Audio>() {
  private val options: JsonReader.Options = JsonReader.Options.of("t", "v")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
          "track")

  @Volatile
  private var constructorRef: Constructor<Audio>? = null

  override fun fromJson(reader: JsonReader): Audio {
    reader.beginObject()
    var track: Int? = null
    var volume: Int? = null
    // Each bit still set marks a property that was absent from the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          track = intAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          volume = intAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading both keys clears bits 0 and 1, giving 0xfffffffc; if only "t" appears, mask0 is
    // 0xfffffffd and the default path fills in volume.
    if (mask0 == 0xfffffffc.toInt()) {
      return Audio(
          track = track,
          volume = volume
      )
    }
    // Some properties were absent, so the default-arguments constructor fills them in.
    val localConstructor: Constructor<Audio> = this.constructorRef
        ?: Audio::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    return localConstructor.newInstance(track, volume, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: Audio?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    intAdapter.toJson(writer, value_.track)
    writer.name("v")
    intAdapter.toJson(writer, value_.volume)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(Audio)"
}
