/*
 * Reads and writes UpgradeCheck as a JSON object with two required booleans, upgrade and
 * mandatory. fromJson scans the keys through the options table into nullable locals. It builds the
 * object only after endObject, so both keys must have appeared by then.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpgradeCheckJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpgradeCheck>() {
  private val options: JsonReader.Options = JsonReader.Options.of("upgrade", "mandatory")

  /**
   * One Boolean adapter serves both fields because they share a type.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "upgrade")

  override fun fromJson(reader: JsonReader): UpgradeCheck {
    var upgrade: Boolean? = null
    var mandatory: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either boolean throws right away and names the key.
        0 -> upgrade = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("upgrade",
            "upgrade", reader)
        1 -> mandatory = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mandatory",
            "mandatory", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, and missingProperty throws; for example
    // {"upgrade":true} fails on mandatory.
    return UpgradeCheck(
        upgrade = upgrade ?: throw Util.missingProperty("upgrade", "upgrade", reader),
        mandatory = mandatory ?: throw Util.missingProperty("mandatory", "mandatory", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UpgradeCheck?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("upgrade")
    booleanAdapter.toJson(writer, value_.upgrade)
    writer.name("mandatory")
    booleanAdapter.toJson(writer, value_.mandatory)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("UpgradeCheck").append(')') }
}
