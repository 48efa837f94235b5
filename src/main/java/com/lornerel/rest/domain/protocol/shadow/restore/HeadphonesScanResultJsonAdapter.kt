/*
 * Converts a HeadphonesScanResult to and from a JSON object with the keys macAddress, name and
 * rssi, using one Moshi adapter per field type. fromJson walks the object once and matches each
 * key by its index in options. If a key repeats, the last value wins, and unknown keys are
 * skipped. It builds the result only after endObject. toJson writes the three keys in a fixed
 * order and rejects a null value.
 */
package com.lornerel.rest.domain.protocol.shadow.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HeadphonesScanResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HeadphonesScanResult>() {

  /**
   * The order of these keys fixes the indexes 0, 1 and 2 that selectName returns in fromJson, so
   * reordering them means changing the when branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "macAddress",
      "name",
      "rssi")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "macAddress")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "rssi")

  /**
   * The initial capacity of 42 equals the length of the returned text.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("HeadphonesScanResult").append(')')
  }

  override fun fromJson(reader: JsonReader): HeadphonesScanResult {
    var macAddress: String? = null
    var name: String? = null
    var rssi: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            macAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("macAddress",
                "macAddress", reader)
        }
        // name may be missing or JSON null, and both cases leave it null.
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> {
            rssi = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rssi", "rssi", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local at null, so a missing macAddress or rssi fails
    // here. An explicit JSON null has already failed above with an unexpected-null error.
    return HeadphonesScanResult(
        macAddress = macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
        name = name,
        rssi = rssi ?: throw Util.missingProperty("rssi", "rssi", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HeadphonesScanResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("macAddress")
    stringAdapter.toJson(writer, value_.macAddress)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("rssi")
    intAdapter.toJson(writer, value_.rssi)
    writer.endObject()
  }
}
