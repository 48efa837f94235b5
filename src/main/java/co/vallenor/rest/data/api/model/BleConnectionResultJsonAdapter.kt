/*
 * Reads and writes BleConnectionResult as a flat JSON object with fourteen keys. Because the class
 * has only settable properties, fromJson first collects each value together with a flag that says
 * whether its key appeared. It then builds an empty instance and assigns only the flagged fields.
 * One String adapter serves all ten string fields and one boxed Int adapter serves time and rssi.
 * toJson writes every key in a fixed order.
 */
package co.vallenor.rest.data.api.model

import co.vallenor.rest.data.api.model.BleConnectionResult.ConnectionType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class BleConnectionResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<BleConnectionResult>() {
  /**
   * selectName returns a key's position in this list, so the order must match the numbered
   * branches in fromJson: "rssi" is 13 and any unlisted key is -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("macAddress", "product", "type",
      "result", "message", "time", "os", "osVersion", "appVersion", "firmwareVersion",
      "hardwareVersion", "recordTime", "phoneModel", "rssi")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "macAddress")

  private val connectionTypeAdapter: JsonAdapter<ConnectionType?> =
      moshi.adapter(ConnectionType::class.java, emptySet(), "type")

  private val resultAdapter: JsonAdapter<BleConnectionResult.Result?> =
      moshi.adapter(BleConnectionResult.Result::class.java, emptySet(), "result")

  /**
   * The boxed type lets time and rssi carry a JSON null instead of failing on it.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "time")

  override fun fromJson(reader: JsonReader): BleConnectionResult {
    var macAddress: String? = null
    // Each Set flag separates an absent key from one sent as null. An explicit null is still
    // assigned, while an absent key leaves the property's initial value.
    var macAddressSet: Boolean = false

    var product: String? = null
    var productSet: Boolean = false

    var type: ConnectionType? = null
    var typeSet: Boolean = false

    var result: BleConnectionResult.Result? = null
    var resultSet: Boolean = false

    var message: String? = null
    var messageSet: Boolean = false

    var time: Int? = null
    var timeSet: Boolean = false

    var os: String? = null
    var osSet: Boolean = false

    var osVersion: String? = null
    var osVersionSet: Boolean = false

    var appVersion: String? = null
    var appVersionSet: Boolean = false

    var firmwareVersion: String? = null
    var firmwareVersionSet: Boolean = false

    var hardwareVersion: String? = null
    var hardwareVersionSet: Boolean = false

    var recordTime: String? = null
    var recordTimeSet: Boolean = false

    var phoneModel: String? = null
    var phoneModelSet: Boolean = false

    var rssi: Int? = null
    var rssiSet: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          macAddress = stringAdapter.fromJson(reader)
          // If a key appears twice, the later value overwrites the earlier one.
          macAddressSet = true
        }
        1 -> {
          product = stringAdapter.fromJson(reader)
          productSet = true
        }
        2 -> {
          type = connectionTypeAdapter.fromJson(reader)
          typeSet = true
        }
        3 -> {
          result = resultAdapter.fromJson(reader)
          resultSet = true
        }
        4 -> {
          message = stringAdapter.fromJson(reader)
          messageSet = true
        }
        5 -> {
          time = intAdapter.fromJson(reader)
          timeSet = true
        }
        6 -> {
          os = stringAdapter.fromJson(reader)
          osSet = true
        }
        7 -> {
          osVersion = stringAdapter.fromJson(reader)
          osVersionSet = true
        }
        8 -> {
          appVersion = stringAdapter.fromJson(reader)
          appVersionSet = true
        }
        9 -> {
          firmwareVersion = stringAdapter.fromJson(reader)
          firmwareVersionSet = true
        }
        10 -> {
          hardwareVersion = stringAdapter.fromJson(reader)
          hardwareVersionSet = true
        }
        11 -> {
          recordTime = stringAdapter.fromJson(reader)
          recordTimeSet = true
        }
        12 -> {
          phoneModel = stringAdapter.fromJson(reader)
          phoneModelSet = true
        }
        13 -> {
          rssi = intAdapter.fromJson(reader)
          rssiSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The no-argument constructor leaves every field null, and the flagged assignments below then
    // overwrite only the keys that were read.
    val instance = BleConnectionResult()
    if (macAddressSet) {
      instance.macAddress = macAddress
    }
    if (productSet) {
      instance.product = product
    }
    if (typeSet) {
      instance.type = type
    }
    if (resultSet) {
      instance.result = result
    }
    if (messageSet) {
      instance.message = message
    }
    if (timeSet) {
      instance.time = time
    }
    if (osSet) {
      instance.os = os
    }
    if (osVersionSet) {
      instance.osVersion = osVersion
    }
    if (appVersionSet) {
      instance.appVersion = appVersion
    }
    if (firmwareVersionSet) {
      instance.firmwareVersion = firmwareVersion
    }
    if (hardwareVersionSet) {
      instance.hardwareVersion = hardwareVersion
    }
    if (recordTimeSet) {
      instance.recordTime = recordTime
    }
    if (phoneModelSet) {
      instance.phoneModel = phoneModel
    }
    if (rssiSet) {
      instance.rssi = rssi
    }
    return instance
  }

  /**
   * Null fields are passed to the adapters as null rather than skipped, so whether they appear in
   * the output depends on the writer.
   */
  override fun toJson(writer: JsonWriter, value: BleConnectionResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("macAddress")
    stringAdapter.toJson(writer, value.macAddress)
    writer.name("product")
    stringAdapter.toJson(writer, value.product)
    writer.name("type")
    connectionTypeAdapter.toJson(writer, value.type)
    writer.name("result")
    resultAdapter.toJson(writer, value.result)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("time")
    intAdapter.toJson(writer, value.time)
    writer.name("os")
    stringAdapter.toJson(writer, value.os)
    writer.name("osVersion")
    stringAdapter.toJson(writer, value.osVersion)
    writer.name("appVersion")
    stringAdapter.toJson(writer, value.appVersion)
    writer.name("firmwareVersion")
    stringAdapter.toJson(writer, value.firmwareVersion)
    writer.name("hardwareVersion")
    stringAdapter.toJson(writer, value.hardwareVersion)
    writer.name("recordTime")
    stringAdapter.toJson(writer, value.recordTime)
    writer.name("phoneModel")
    stringAdapter.toJson(writer, value.phoneModel)
    writer.name("rssi")
    intAdapter.toJson(writer, value.rssi)
    writer.endObject()
  }

  /**
   * 41 is the exact length of "GeneratedJsonAdapter(BleConnectionResult)": 21 + 19 + 1.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("BleConnectionResult").append(')') }
}
