/*
 * Converts BTDevices to and from JSON with Moshi; every property has a default value. fromJson
 * reads the five known keys, skips any others, and records in a bitmask which keys appeared. If
 * all five appeared it calls the primary constructor. Otherwise it calls Kotlin's default-argument
 * constructor, found once by reflection and cached, which fills in the absent ones. The three
 * string properties share one nullable String adapter, and knownDevices uses a List<BTDevice>
 * adapter.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BTDevicesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BTDevices>() {
  private val options: JsonReader.Options = JsonReader.Options.of("audioOutput", "state",
      "macAddressConnected", "battery", "knownDevices")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "audioOutput")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "battery")

  private val knownDevicesAdapter: JsonAdapter<List<BTDevice>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BTDevice::class.java), emptySet(),
      "knownDevices")

  @Volatile
  private var constructorRef: Constructor<BTDevices>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("BTDevices").append(')') }

  override fun fromJson(reader: JsonReader): BTDevices {
    var audioOutput: String? = null
    var state: String? = null
    var macAddressConnected: String? = null
    var battery: Int? = null
    var knownDevices: List<BTDevice>? = null
    // Bits 0..4 track audioOutput, state, macAddressConnected, battery and knownDevices; a bit is
    // cleared when its key is read, even if the value read is null.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          audioOutput = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0001.inv()
        }
        1 -> {
          state = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0002.inv()
        }
        2 -> {
          macAddressConnected = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0004.inv()
        }
        3 -> {
          battery = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x0008.inv()
        }
        4 -> {
          // knownDevices may be absent but not null: an explicit null throws instead of falling
          // back to emptyList.
          knownDevices = knownDevicesAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("knownDevices", "knownDevices", reader)
          mask = mask and 0x0010.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 means all five bits were cleared. Bit 4 is cleared only after a non-null
    // knownDevices, so the !! cannot fail. A body holding only battery gives 0xfffffff7, which
    // takes the reflective path and sets knownDevices to emptyList.
    return if (mask == 0xffffffe0.toInt()) {
      BTDevices(
          audioOutput = audioOutput,
          state = state,
          macAddressConnected = macAddressConnected,
          battery = battery,
          knownDevices = knownDevices!!
      )
    } else {
      // Parameter types must match the default-argument constructor exactly: the five properties,
      // then the Int mask, then the marker, which is passed as null below.
      val localConstructor = constructorRef
          ?: BTDevices::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          audioOutput,
          state,
          macAddressConnected,
          battery,
          knownDevices,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: BTDevices?) {
    // Null values are rejected; wrapping with nullSafe() is needed to write them.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("audioOutput")
    nullableStringAdapter.toJson(writer, value.audioOutput)
    writer.name("state")
    nullableStringAdapter.toJson(writer, value.state)
    writer.name("macAddressConnected")
    nullableStringAdapter.toJson(writer, value.macAddressConnected)
    writer.name("battery")
    nullableIntAdapter.toJson(writer, value.battery)
    writer.name("knownDevices")
    knownDevicesAdapter.toJson(writer, value.knownDevices)
    writer.endObject()
  }
}
