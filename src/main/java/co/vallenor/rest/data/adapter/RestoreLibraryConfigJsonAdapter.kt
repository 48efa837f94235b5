/*
 * Reads and writes RestoreLibraryConfig as a JSON object with one key, "libraryConfigs", holding
 * an array. Each array element is handled by whatever adapter Moshi resolves for
 * RestoreLibraryConfigPerDevice. Unknown keys are skipped, and a null or missing list fails the
 * read.
 */
package co.vallenor.rest.data.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class RestoreLibraryConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RestoreLibraryConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("libraryConfigs")

  /**
   * The generic type is built with Types.newParameterizedType because List's element type is
   * erased at runtime.
   */
  private val listAdapter: JsonAdapter<List<RestoreLibraryConfigPerDevice>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RestoreLibraryConfigPerDevice::class.java), emptySet(), "libraryConfigs")

  public override fun toString(): String =
      buildString(42) {
          append("GeneratedJsonAdapter(")
          append("RestoreLibraryConfig")
          append(')')
      }


  public override fun fromJson(reader: JsonReader): RestoreLibraryConfig {
      var libraryConfigs: List<RestoreLibraryConfigPerDevice>? = null

      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              // A JSON null throws here, but an empty array is accepted and gives an empty list.
              0 -> libraryConfigs = listAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("libraryConfigs", "libraryConfigs", reader)

              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // Throws missingProperty when the key never appeared.
      return RestoreLibraryConfig(
          libraryConfigs = libraryConfigs ?: throw Util.missingProperty("libraryConfigs",
              "libraryConfigs", reader)
      )
  }


  public override fun toJson(writer: JsonWriter, `value`: RestoreLibraryConfig?): Unit {
      // A null value throws instead of writing JSON null.
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("libraryConfigs")
      listAdapter.toJson(writer, value.libraryConfigs)
      writer.endObject()
  }
}
