/*
 * Converts ClockApi to and from JSON with the keys i, flags, turnOnAt, turnOffAt and turnOffMode.
 * The key "i" fills intensity. fromJson clears one mask bit per key it reads and picks the plain
 * constructor only when all five arrived. Otherwise it uses a cached reflected constructor that
 * applies defaults for the missing ones. toJson writes all five keys.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ClockApiJsonAdapter(moshi: Moshi) : JsonAdapter<ClockApi>() {
  private val options: JsonReader.Options = JsonReader.Options.of("i", "flags", "turnOnAt",
      "turnOffAt", "turnOffMode")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "intensity")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "flags")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "turnOnAt")

  @Volatile
  private var constructorCache: Constructor<ClockApi>? = null

  override fun fromJson(reader: JsonReader): ClockApi {
    var intensity: Long? = null
    var flags: Int? = null
    var turnOnAt: String? = null
    var turnOffAt: String? = null
    var turnOffMode: String? = null
    // Bits 0 to 4 stand for intensity, flags, turnOnAt, turnOffAt and turnOffMode. A bit left set
    // tells the reflected constructor to use that parameter's default.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          intensity = longAdapter.fromJson(reader)
          // -1 and 0xfffffffe clears bit 0; each later branch clears the next bit.
          mask = mask and 0xfffffffe.toInt()
        }

        1 -> {
          flags = intAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }

        2 -> {
          turnOnAt = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }

        3 -> {
          turnOffAt = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }

        4 -> {
          turnOffMode = stringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed with their values and leave the mask unchanged.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All five keys clear the low five bits, giving 0xffffffe0. With only "i" and "flags" the mask
    // is 0xfffffffc, and the three string parameters fall to their defaults below.
    if (mask == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ClockApi(
          intensity = intensity,
          flags = flags,
          turnOnAt = turnOnAt,
          turnOffAt = turnOffAt,
          turnOffMode = turnOffMode
      )
    }
    // The signature is the five boxed or String parameters, then the Int mask and the marker, in
    // declaration order. It is resolved once and then reused from the volatile cache.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ClockApi> = this.constructorCache ?:
        ClockApi::class.java.getDeclaredConstructor(Long::class.javaObjectType, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorCache = it }
    return localConstructor.newInstance(
        intensity,
        flags,
        turnOnAt,
        turnOffAt,
        turnOffMode,
        mask,
        null
    )
  }

  /**
   * Writing fails on a null ClockApi, and null fields are handed to their adapters unchanged.
   */
  override fun toJson(writer: JsonWriter, value: ClockApi?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("i")
    longAdapter.toJson(writer, value.intensity)
    writer.name("flags")
    intAdapter.toJson(writer, value.flags)
    writer.name("turnOnAt")
    stringAdapter.toJson(writer, value.turnOnAt)
    writer.name("turnOffAt")
    stringAdapter.toJson(writer, value.turnOffAt)
    writer.name("turnOffMode")
    stringAdapter.toJson(writer, value.turnOffMode)
    writer.endObject()
  }

  /**
   * 30 is the exact length of "GeneratedJsonAdapter(ClockApi)": 21 + 8 + 1.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("ClockApi").append(')') }
}
