/*
 * Reads and writes NetworkImpl, one Wi-Fi network entry with the keys rssi, ssid, bssid,
 * encryption and isJoinNetworkEntry. Every property has a default, so fromJson tracks the keys it
 * saw in a five-bit mask. It builds directly when all five keys were seen and otherwise uses the
 * defaults constructor. rssi and isJoinNetworkEntry are non-null: a JSON null for either throws,
 * while the three string keys accept null. toJson writes all five keys.
 */
package com.lornerel.lib.protocol.ble

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetworkImplJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NetworkImpl>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rssi", "ssid", "bssid",
      "encryption", "isJoinNetworkEntry")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "rssi")

  /**
   * ssid, bssid and encryption all share this one nullable string adapter.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "ssid")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isJoinNetworkEntry")

  @Volatile
  private var constructorRef: Constructor<NetworkImpl>? = null

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(")
    append("NetworkImpl")
    append(')')
  }

  override fun fromJson(reader: JsonReader): NetworkImpl {
    // 0 and false only hold a value until the mask shows whether the defaults constructor must
    // replace them.
    var rssi: Int? = 0
    var ssid: String? = null
    var bssid: String? = null
    var encryption: String? = null
    var isJoinNetworkEntry: Boolean? = false
    // Bit 0 is rssi, bit 1 ssid, bit 2 bssid, bit 3 encryption and bit 4 isJoinNetworkEntry.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null rssi throws here instead of falling back to the default.
          rssi = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rssi", "rssi", reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          ssid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          bssid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())

        }
        3 -> {
          encryption = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          // A JSON null here throws, as with rssi.
          isJoinNetworkEntry = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("isJoinNetworkEntry", "isJoinNetworkEntry", reader)
          mask0 = mask0 and (0x10.inv())
        }
      }
    }
    reader.endObject()
    // When all five keys were seen, mask0 is 0xffffffe0, so the non-null assertions cannot fail.
    return if (mask0 == 0xffffffe0.toInt()) {
      NetworkImpl(
          rssi = rssi!!,
          ssid = ssid,
          bssid = bssid,
          encryption = encryption,
          isJoinNetworkEntry = isJoinNetworkEntry!!
      )
    } else {
      // With only rssi and ssid present, mask0 is 0xfffffffc. Bits 2 to 4 stay set, so bssid,
      // encryption and isJoinNetworkEntry take their defaults. The constructor is found by
      // reflection on first use and kept in constructorRef.
      val localConstructor: Constructor<NetworkImpl> = this.constructorRef ?:
          NetworkImpl::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java,
              Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The placeholder values go in for the absent keys, and the constructor replaces each one
      // whose mask bit is set.
      localConstructor.newInstance(
          rssi,
          ssid,
          bssid,
          encryption,
          isJoinNetworkEntry,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: NetworkImpl?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rssi")
    // rssi and isJoinNetworkEntry use the non-null adapters, so they are always written as values,
    // never as null.
    intAdapter.toJson(writer, value.rssi)

    writer.name("ssid")
    nullableStringAdapter.toJson(writer, value.ssid)

    writer.name("bssid")
    nullableStringAdapter.toJson(writer, value.bssid)

    writer.name("encryption")
    nullableStringAdapter.toJson(writer, value.encryption)

    writer.name("isJoinNetworkEntry")
    booleanAdapter.toJson(writer, value.isJoinNetworkEntry)

    writer.endObject()
  }

}
