/*
 * Converts the JSON wrapper object holding a single "libraryConfigs" array to and from
 * RiotLibrary. Each array element is decoded by the adapter Moshi resolves for RiotLibraryConfigs,
 * so any element with a missing or null field makes the whole read fail.
 */
package co.vallenor.rest.data.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RiotLibraryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RiotLibrary>() {
  private val options: JsonReader.Options = JsonReader.Options.of("libraryConfigs")

  /**
   * Resolved once, at construction, and reused for every read and write of the list.
   */
  private val listOfRiotLibraryConfigsAdapter: JsonAdapter<List<RiotLibraryConfigs>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RiotLibraryConfigs::class.java),
      emptySet(), "libraryConfigs")

  override fun fromJson(reader: JsonReader): RiotLibrary {
    reader.beginObject()

    var libraryConfigs: List<RiotLibraryConfigs>? = null

    // Only "libraryConfigs" is recognised; every other key is skipped, name and value, and an
    // explicit null for it throws.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> libraryConfigs = listOfRiotLibraryConfigsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("libraryConfigs", "libraryConfigs", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()

    // An empty array is accepted here; only an absent "libraryConfigs" key throws.
    return RiotLibrary(libraryConfigs = libraryConfigs ?:
        throw Util.missingProperty("libraryConfigs", "libraryConfigs", reader))
  }

  override fun toJson(writer: JsonWriter, value_: RiotLibrary?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("libraryConfigs")
    listOfRiotLibraryConfigsAdapter.toJson(writer, value_.libraryConfigs)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(")
      .append("RiotLibrary").append(')') }
}
