/*
 * Reads and writes Current as a JSON object with the keys srId, playing, step, color and sound,
 * handing each value to an adapter taken from the Moshi instance at construction. fromJson
 * collects the fields into locals, skips unknown keys and records in a bitmask which keys
 * appeared. toJson writes all five keys in a fixed order. The cached reflective constructor is the
 * only mutable state shared across calls.
 */
package com.lornerel.lib.shadow.shared

import com.lornerel.lib.domain.protocol.shadow.ShadowColor
import com.lornerel.lib.domain.protocol.shadow.ShadowSound
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CurrentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Current>() {
  private val options: JsonReader.Options = JsonReader.Options.of("srId", "playing",
      "step", "color", "sound")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "srId")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "playing")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "step")

  private val colorAdapter: JsonAdapter<ShadowColor?> = moshi.adapter(ShadowColor::class.java,
      emptySet(), "color")

  private val soundAdapter: JsonAdapter<ShadowSound?> = moshi.adapter(ShadowSound::class.java,
      emptySet(), "sound")

  @Volatile
  private var constructorRef: Constructor<Current>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Current)"

  override fun fromJson(reader: JsonReader): Current {
    var srId: Long? = null
    var playing: String? = null
    var step: Int? = null
    var color: ShadowColor? = null
    var sound: ShadowSound? = null
    // Starts with every bit set, and reading the key at index i clears bit i, so a bit still set
    // means that argument was absent and takes its default. A key present with a JSON null still
    // clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options, or -1 for any other name.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          srId = longAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          playing = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          step = integerAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          color = colorAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          sound = soundAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
      }
    }
    reader.endObject()
    // When all five low bits are cleared (0xffffffe0), every key was present and the plain
    // constructor is used. For example, with only srId and step read, mask0 is -1 & ~1 & ~4 =
    // 0xfffffffa, which fails this test.
    if (mask0 == 0xffffffe0.toInt()) {
      return Current(
          srId,
          playing,
          step,
          color,
          sound
      )
    } else {
      // Kotlin's default-argument constructor takes the values plus the bitmask and a marker, and
      // fills in the declared defaults for the absent parameters. It is looked up by reflection
      // once and cached in constructorRef, and @Volatile makes the stored reference visible to
      // other threads.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
                             Current::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                                 String::class.java, Int::class.javaObjectType,
                                 ShadowColor::class.java, ShadowSound::class.java,
                                 Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                                 this.constructorRef = it }
      // The trailing null fills the marker parameter. In the example above, bits 1, 3 and 4 stay
      // set, so playing, color and sound get their defaults.
      return localConstructor.newInstance(
          srId,
          playing,
          step,
          color,
          sound,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Current?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("srId")
    longAdapter.toJson(writer, value_.srId)
    writer.name("playing")
    stringAdapter.toJson(writer, value_.playing)
    writer.name("step")
    integerAdapter.toJson(writer, value_.step)
    writer.name("color")
    colorAdapter.toJson(writer, value_.color)
    writer.name("sound")
    soundAdapter.toJson(writer, value_.sound)
    writer.endObject()
  }
}
