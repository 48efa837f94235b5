/*
 * Reads and writes DynamicConfigPersonalizationContainer as a JSON object with one string key,
 * "variant", delegating the value to Moshi's String adapter. Reading skips unknown keys and fails
 * when variant is null or absent. Writing rejects a null container.
 */
package co.vallenor.rest.data.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class DynamicConfigPersonalizationContainerJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DynamicConfigPersonalizationContainer>() {
  /**
   * Index 0 is "variant"; selectName gives -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("variant")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "variant")

  public override fun toString(): String =
      buildString(59) {
          append("GeneratedJsonAdapter(")
          append("DynamicConfigPersonalizationContainer")
          append(')')
      }


  public override fun fromJson(reader: JsonReader): DynamicConfigPersonalizationContainer {
      var variant: String? = null

      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              // An explicit JSON null throws at once; if the key repeats, the last value wins.
              0 -> variant = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("variant",
                      "variant", reader)

              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // Reached with variant still null only when the key never appeared, so missingProperty is
      // thrown.
      return DynamicConfigPersonalizationContainer(
          variant = variant ?: throw Util.missingProperty("variant", "variant", reader)
      )
  }


  public override fun toJson(writer: JsonWriter, `value`: DynamicConfigPersonalizationContainer?):
      Unit {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("variant")
      stringAdapter.toJson(writer, value.variant)
      writer.endObject()
  }
}
