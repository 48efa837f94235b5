/*
 * Reads and writes LorvoTixInfoApi as a JSON object with the keys macAddress, years and phase.
 * macAddress and years must be present and non-null, while phase may be null or absent. When phase
 * is absent, fromJson uses reflection to call Kotlin's default-argument constructor with a bitmask
 * marking which parameters take their defaults. That constructor is cached in constructorRef.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LorvoTixInfoApiJsonAdapter(moshi: Moshi) : JsonAdapter<LorvoTixInfoApi>() {
  /**
   * Volatile so that a constructor stored here by one thread is visible to other threads that read
   * it later.
   */
  @Volatile private var constructorRef: Constructor<LorvoTixInfoApi>? = null
  private val options: JsonReader.Options = JsonReader.Options.of("macAddress", "years", "phase")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "macAddress")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "years")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "phase")

  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("LorvoTixInfoApi").append(')')
  }

  override fun fromJson(reader: JsonReader): LorvoTixInfoApi {
    var macAddress: String? = null
    var years: Int? = null
    var phase: String? = null
    reader.beginObject()
    // All bits set means every defaultable parameter uses its default. Bit 2 (value 4) belongs to
    // phase, the third parameter.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> macAddress = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("macAddress", "macAddress", reader)
        1 -> years = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("years", "years", reader)
        2 -> {
          phase = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even for an explicit JSON null, so {"phase":null} counts as
          // supplied: -1 and not 4 gives -5.
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of -5 means phase was seen, so the primary constructor can take every value directly.
    return if (mask0 == -5) {
      LorvoTixInfoApi(
          macAddress = macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
          years = years ?: throw Util.missingProperty("years", "years", reader),
          phase = phase
      )
    } else {
      // The lookup matches the three properties, the int mask and the marker, and the marker is
      // passed as null. With mask -1, bit 2 stays set, so phase gets its default of null.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          LorvoTixInfoApi::class.java.getDeclaredConstructor(String::class.java,
          Integer.TYPE, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also{
        this.constructorRef = it }
      localConstructor.newInstance(
          macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
          years ?: throw Util.missingProperty("years", "years", reader),
          phase,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LorvoTixInfoApi?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("macAddress")
    stringAdapter.toJson(writer, value_.macAddress)
    writer.name("years")
    intAdapter.toJson(writer, value_.years)
    writer.name("phase")
    nullableStringAdapter.toJson(writer, value_.phase)
    writer.endObject()
  }
}
