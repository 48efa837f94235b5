/*
 * Converts Color values to and from JSON objects whose keys r, b, g, i, W and R map to the six
 * constructor fields. fromJson reads keys in any order and keeps a bit mask of which keys
 * appeared. It then calls the constructor directly, or calls Kotlin's synthetic defaults
 * constructor through reflection so that declared defaults fill the missing fields. toJson writes
 * all six keys in a fixed order.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ColorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Color>() {
  /**
   * The order of keys here sets the indices that selectName returns, so the when branches in
   * fromJson must follow the same order; -1 means a name not in this list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("r", "b", "g", "i", "W", "R")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "red")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isWhite")

  /**
   * Holds the reflective constructor after its first lookup; volatile makes a stored value visible
   * to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<Color>? = null

  override fun fromJson(reader: JsonReader): Color {
    var red: Int? = null
    var blue: Int? = null
    var green: Int? = null
    var intensity: Int? = null
    var isWhite: Boolean? = null
    var isRainbow: Boolean? = null
    // Starts with every bit set, and each key read clears its own bit. A bit is cleared even when
    // the value is JSON null, so an explicit null is passed on and replaces the default; a
    // repeated key keeps its last value.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          red = intAdapter.fromJson(reader)
          mask = mask and (0x01.inv())
        }
        1 -> {
          blue = intAdapter.fromJson(reader)
          mask = mask and (0x02.inv())
        }
        2 -> {
          green = intAdapter.fromJson(reader)
          mask = mask and (0x04.inv())
        }
        3 -> {
          intensity = intAdapter.fromJson(reader)
          mask = mask and (0x08.inv())
        }
        4 -> {
          isWhite = booleanAdapter.fromJson(reader)
          mask = mask and (0x10.inv())
        }
        5 -> {
          isRainbow = booleanAdapter.fromJson(reader)
          mask = mask and (0x20.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 has exactly the low six bits clear, which means all six keys were seen. For
    // {"r":1,"g":2} the mask is 0xfffffffa, so the reflective path runs and blue, intensity,
    // isWhite and isRainbow take their defaults.
    if (mask == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Color(red, blue, green, intensity, isWhite, isRainbow)
    }
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?:
        Color::class.java.getDeclaredConstructor(Int::class.javaObjectType,
        Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
        Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask tells the synthetic constructor which arguments to replace with defaults; the
    // trailing null fills the marker parameter.
    return localConstructor.newInstance(red, blue, green, intensity, isWhite, isRainbow, mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: Color?) {
    if (value_ == null) {
      throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("r")
    intAdapter.toJson(writer, value_.red)

    writer.name("b")
    intAdapter.toJson(writer, value_.blue)

    writer.name("g")
    intAdapter.toJson(writer, value_.green)

    writer.name("i")
    intAdapter.toJson(writer, value_.intensity)

    writer.name("W")
    booleanAdapter.toJson(writer, value_.isWhite)

    writer.name("R")
    booleanAdapter.toJson(writer, value_.isRainbow)

    writer.endObject()
  }

  /**
   * 27 is the exact length of "GeneratedJsonAdapter(Color)".
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Color").append(')') }
}
