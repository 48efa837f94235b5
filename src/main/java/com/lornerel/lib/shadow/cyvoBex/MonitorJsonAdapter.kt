/*
 * Converts Monitor values to and from JSON objects keyed LTP, PTL, PIP, PP, LIP, LP and v. One
 * boolean adapter, one string adapter and one int adapter are each shared by the fields of their
 * type. fromJson follows a presence mask: if all seven keys are present it calls the constructor
 * directly, otherwise it calls the reflectively found defaults constructor. toJson writes every
 * key in the same order as options.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class MonitorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Monitor>() {
  /**
   * selectName returns the position of a key in this list, and the when branches in fromJson
   * depend on that order; adding a key means adding a branch and a mask bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("LTP", "PTL", "PIP", "PP", "LIP", "LP", "v")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "lampToPhone")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "phoneIp")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "phonePort")

  @Volatile
  private var constructorRef: Constructor<Monitor>? = null

  override fun fromJson(reader: JsonReader): Monitor {
    var lampToPhone: Boolean? = null
    var phoneToLamp: Boolean? = null
    var phoneIp: String? = null
    var phonePort: Int? = null
    var lampIp: String? = null
    var lampPort: Int? = null
    var volume: Int? = null
    // Bits 0x01 through 0x40 stand for the seven fields in declaration order. Reading a key clears
    // its bit even when its value is null.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          lampToPhone = booleanAdapter.fromJson(reader)
          mask = mask and (0x01.inv())
        }
        1 -> {
          phoneToLamp = booleanAdapter.fromJson(reader)
          mask = mask and (0x02.inv())
        }
        2 -> {
          phoneIp = stringAdapter.fromJson(reader)
          mask = mask and (0x04.inv())
        }
        3 -> {
          phonePort = intAdapter.fromJson(reader)
          mask = mask and (0x08.inv())
        }
        4 -> {
          lampIp = stringAdapter.fromJson(reader)
          mask = mask and (0x10.inv())
        }
        5 -> {
          lampPort = intAdapter.fromJson(reader)
          mask = mask and (0x20.inv())
        }
        6 -> {
          volume = intAdapter.fromJson(reader)
          mask = mask and (0x40.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 leaves only the low seven bits clear, one per field. With just {"v":5} the mask
    // becomes 0xffffffbf and the reflective path runs; every Monitor default is null, so the other
    // six fields come out null just as they would on the direct path.
    if (mask == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Monitor(
          lampToPhone = lampToPhone,
          phoneToLamp = phoneToLamp,
          phoneIp = phoneIp,
          phonePort = phonePort,
          lampIp = lampIp,
          lampPort = lampPort,
          volume = volume
      )
    }
    // Finds Kotlin's synthetic constructor, which takes the seven field types followed by an int
    // mask and the marker type. It is cached in constructorRef, so later partial objects skip the
    // lookup.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?:
        Monitor::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
        Boolean::class.javaObjectType, String::class.java, Int::class.javaObjectType,
        String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
        it }
    // Arguments whose mask bit is still set are replaced by their defaults; the final null fills
    // the marker slot.
    return localConstructor.newInstance(
        lampToPhone,
        phoneToLamp,
        phoneIp,
        phonePort,
        lampIp,
        lampPort,
        volume,
        mask,
        null
    )
  }

  /**
   * A null Monitor throws here, while null fields are passed to the inner adapters one by one.
   */
  override fun toJson(writer: JsonWriter, value_: Monitor?) {
    if (value_ == null) {
      throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("LTP")
    booleanAdapter.toJson(writer, value_.lampToPhone)

    writer.name("PTL")
    booleanAdapter.toJson(writer, value_.phoneToLamp)

    writer.name("PIP")
    stringAdapter.toJson(writer, value_.phoneIp)

    writer.name("PP")
    intAdapter.toJson(writer, value_.phonePort)

    writer.name("LIP")
    stringAdapter.toJson(writer, value_.lampIp)

    writer.name("LP")
    intAdapter.toJson(writer, value_.lampPort)

    writer.name("v")
    intAdapter.toJson(writer, value_.volume)

    writer.endObject()
  }

  /**
   * 29 is the exact length of "GeneratedJsonAdapter(Monitor)".
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Monitor").append(')') }
}
