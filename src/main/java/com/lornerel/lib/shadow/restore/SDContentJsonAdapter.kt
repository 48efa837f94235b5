/*
 * Reads and writes the SDContent JSON object through one shared non-null String adapter. fromJson
 * matches each name by its index in options and keeps its value in a local, so the keys may come
 * in any order. SDContent is built only after endObject, once all three are known. toJson writes
 * the same three names in a fixed order. The property releaseDateAsString travels under the JSON
 * name "releaseDate".
 */
package com.lornerel.lib.shadow.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Maps the "SDContent" shadow object to SDContent and back. The three keys have no defaults, so a
 * missing or null one fails the read.
 */
public class SDContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SDContent>() {
  /**
   * selectName returns 0, 1 and 2 in this order, and the when branches in fromJson depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("releaseDate", "hashType",
      "hashCode")

  /**
   * One adapter serves all three keys, since each is a non-null String.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "releaseDateAsString")

  public override fun fromJson(reader: JsonReader): SDContent {
    var releaseDateAsString: String? = null
    var hashType: String? = null
    var hashCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> releaseDateAsString = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("releaseDateAsString", "releaseDate", reader)
        1 -> hashType = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("hashType", "hashType", reader)
        2 -> hashCode = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("hashCode", "hashCode", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader in step, so an extra key does
          // not fail the read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key repeats, each read overwrites the local, so the last value wins:
    // {"hashType":"a","hashType":"b"} gives hashType "b".
    return SDContent(
        releaseDateAsString = releaseDateAsString
            ?: throw Util.missingProperty("releaseDateAsString", "releaseDate", reader),
        hashType = hashType ?: throw Util.missingProperty("hashType", "hashType", reader),
        hashCode = hashCode ?: throw Util.missingProperty("hashCode", "hashCode", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SDContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // SDContent("x", "y", "z") writes {"releaseDate":"x","hashType":"y","hashCode":"z"}.
    writer.beginObject()
    writer.name("releaseDate")
    stringAdapter.toJson(writer, value_.releaseDateAsString)
    writer.name("hashType")
    stringAdapter.toJson(writer, value_.hashType)
    writer.name("hashCode")
    stringAdapter.toJson(writer, value_.hashCode)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(SDContent)"
}
