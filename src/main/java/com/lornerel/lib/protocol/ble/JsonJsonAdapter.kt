/*
 * Reads and writes Json, the object with the keys result, iotStatus, wifiStatus and wifiNetworks.
 * Nested values go through the adapters that Moshi supplies for IotStatusImpl, WiFiStatusImpl and
 * a list of NetworkImpl. fromJson records which keys appeared in mask0, so properties whose keys
 * were absent keep their declared defaults. toJson writes every key back out.
 */
package com.lornerel.lib.protocol.ble

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JsonJsonAdapter(moshi: Moshi) : JsonAdapter<Json>() {
  /**
   * The index of each name is the selectName case that fromJson handles, and wifiNetworks fills
   * the property named networks.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("result", "iotStatus",
      "wifiStatus", "wifiNetworks")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "result")

  private val nullableIotStatusAdapter: JsonAdapter<IotStatusImpl?> =
      moshi.adapter(IotStatusImpl::class.java, emptySet(), "iotStatus")

  private val nullableWiFiStatusAdapter: JsonAdapter<WiFiStatusImpl?> =
      moshi.adapter(WiFiStatusImpl::class.java, emptySet(), "wifiStatus")

  private val nullableListOfNetworkAdapter: JsonAdapter<List<NetworkImpl>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, NetworkImpl::class.java), emptySet(),
          "wifiNetworks")

  @Volatile
  private var constructorRef: Constructor<Json>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Json)"

  override fun fromJson(reader: JsonReader): Json {
    var result: String? = null
    var iotStatus: IotStatusImpl? = null
    var wifiStatus: WiFiStatusImpl? = null
    var wifiNetworks: List<NetworkImpl>? = null
    // Every property is optional, so bits 0 to 3 match result, iotStatus, wifiStatus and
    // wifiNetworks in that order. A key that appears, even with a JSON null, clears its bit, so an
    // explicit null gives null rather than the default.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          result = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          iotStatus = nullableIotStatusAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          wifiStatus = nullableWiFiStatusAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // If a key appears twice, the later value overwrites the earlier one here and in the
          // other branches.
          wifiNetworks = nullableListOfNetworkAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // An unknown key is consumed along with its whole value, nested objects included.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All properties present: no defaults needed
    if (mask0 == 0xfffffff0.toInt()) {
      // mask0 is 0xfffffff0 only when all four keys were present, so no defaults are needed.
      return Json(
          result = result,
          iotStatus = iotStatus,
          wifiStatus = wifiStatus,
          networks = wifiNetworks
      )
    } else {
      // With only result present, mask0 is 0xfffffffe and bits 1 to 3 stay set, so iotStatus,
      // wifiStatus and networks take their defaults. The reflected constructor takes the four
      // values, then the mask, then a marker passed as null.
      val localConstructor: Constructor<Json> =
          this.constructorRef ?: Json::class.java.getDeclaredConstructor(String::class.java,
          IotStatusImpl::class.java, WiFiStatusImpl::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { localConstructor ->
          this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
          result,
          iotStatus,
          wifiStatus,
          wifiNetworks,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Json?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("result")
    nullableStringAdapter.toJson(writer, value_.result)

    writer.name("iotStatus")
    nullableIotStatusAdapter.toJson(writer, value_.iotStatus)

    writer.name("wifiStatus")
    nullableWiFiStatusAdapter.toJson(writer, value_.wifiStatus)

    writer.name("wifiNetworks")
    // The networks property is written back under the wifiNetworks key, so the output reads back
    // into the same property.
    nullableListOfNetworkAdapter.toJson(writer, value_.networks)

    writer.endObject()
  }
}
