/*
 * Converts JSON objects to and from RiotLibraryConfigs, a string "product" plus four string lists.
 * fromJson matches keys by index against options, decodes them into nullable locals, skips unknown
 * keys, and builds the value once the object closes, while toJson writes all five keys in one
 * order. It follows the same read-then-validate pattern as the per-device restore adapter, with
 * fewer fields.
 */
package co.vallenor.rest.data.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RiotLibraryConfigsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RiotLibraryConfigs>() {
  /**
   * Indices 0 to 4 here must match the when branches in fromJson; e.g. "seeMoreSound" is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("product", "main", "seeMoreSound",
      "playerSound", "playerLight")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "product")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "main")

  override fun fromJson(reader: JsonReader): RiotLibraryConfigs {
    reader.beginObject()

    var product: String? = null
    var main: List<String>? = null
    var seeMoreSound: List<String>? = null
    var playerSound: List<String>? = null
    var playerLight: List<String>? = null

    // Keys may arrive in any order; each value lands in its own local, and a key seen twice keeps
    // its last value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a present key throws immediately instead of being treated as absent.
        0 -> product = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product",
            "product", reader)
        1 -> main = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("main",
            "main", reader)
        2 -> seeMoreSound = listOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("seeMoreSound", "seeMoreSound", reader)
        3 -> playerSound = listOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("playerSound", "playerSound", reader)
        4 -> playerLight = listOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("playerLight", "playerLight", reader)
        -1 -> {
          // selectName returned -1 without consuming the name, so the name and then its value,
          // even if nested, are skipped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()

    // Any local still null means its key never appeared, and the first such field in this argument
    // order throws a JsonDataException that names it.
    return RiotLibraryConfigs(product = product ?: throw Util.missingProperty("product", "product",
        reader), main = main ?: throw Util.missingProperty("main", "main", reader),
        seeMoreSound = seeMoreSound ?: throw Util.missingProperty("seeMoreSound", "seeMoreSound",
            reader), playerSound = playerSound ?: throw Util.missingProperty("playerSound",
        "playerSound", reader), playerLight = playerLight ?:
            throw Util.missingProperty("playerLight", "playerLight", reader))
  }

  override fun toJson(writer: JsonWriter, value_: RiotLibraryConfigs?) {
    // Null is rejected; wrapping with nullSafe() writes JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("product")
    stringAdapter.toJson(writer, value_.product)
    writer.name("main")
    listOfStringAdapter.toJson(writer, value_.main)
    writer.name("seeMoreSound")
    listOfStringAdapter.toJson(writer, value_.seeMoreSound)
    writer.name("playerSound")
    listOfStringAdapter.toJson(writer, value_.playerSound)
    writer.name("playerLight")
    listOfStringAdapter.toJson(writer, value_.playerLight)
    writer.endObject()
  }

  /**
   * 40 is only the initial capacity; the label names the RiotLibraryConfigs type.
   */
  override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(")
      .append("RiotLibraryConfigs").append(')') }
}
