/*
 * Reads and writes ReprovisionData as a JSON object through Moshi. fromJson walks the object once,
 * storing each recognized list in a local by its index in options and skipping other names. After
 * endObject it builds the result, throwing if any list was missing. An explicit null for a list
 * throws during the loop. toJson writes the three lists in a fixed order using one shared list
 * adapter.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReprovisionDataJsonAdapter(moshi: Moshi) : JsonAdapter<ReprovisionData>() {
  /**
   * This order fixes the indices 0, 1 and 2 matched in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("premiumFavorites", "freeFavorites",
      "programs")

  /**
   * One List<ObvaLor> adapter serves all three fields.
   */
  private val listOfObvaLorAdapter: JsonAdapter<List<ObvaLor>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ObvaLor::class.java),
      emptySet(), "premiumFavorites")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ReprovisionData").append(')')
  }

  override fun fromJson(reader: JsonReader): ReprovisionData? {
    var premiumFavorites: List<ObvaLor>? = null
    var freeFavorites: List<ObvaLor>? = null
    var programs: List<ObvaLor>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An empty JSON array is accepted and yields an empty list, since only null is rejected.
        0 -> premiumFavorites = listOfObvaLorAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("premiumFavorites", "premiumFavorites", reader)
        1 -> freeFavorites = listOfObvaLorAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("freeFavorites", "freeFavorites", reader)
        2 -> programs = listOfObvaLorAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("programs", "programs", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object with only premiumFavorites and programs reaches here with
    // freeFavorites null, and missingProperty is thrown for it.
    return ReprovisionData(
        premiumFavorites = premiumFavorites ?: throw Util.missingProperty("premiumFavorites",
            "premiumFavorites", reader),
        freeFavorites = freeFavorites ?: throw Util.missingProperty("freeFavorites",
            "freeFavorites", reader),
        programs = programs ?: throw Util.missingProperty("programs", "programs", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReprovisionData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("premiumFavorites")
    listOfObvaLorAdapter.toJson(writer, value_.premiumFavorites)
    writer.name("freeFavorites")
    listOfObvaLorAdapter.toJson(writer, value_.freeFavorites)
    writer.name("programs")
    listOfObvaLorAdapter.toJson(writer, value_.programs)
    writer.endObject()
  }
}
