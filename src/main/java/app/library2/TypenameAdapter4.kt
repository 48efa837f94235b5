/*
 * Reads and writes the OnColor part of PairFields, which consists of the object's __typename plus
 * colorFields. SeriesFieldsAdapter reads colorFields from the same object after a rewind, and
 * writes them into the same object after __typename.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypenameAdapter4 : Adapter<PairFields.OnColor> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PairFields.OnColor {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Other keys are not read in this loop; SeriesFieldsAdapter sees them after the rewind.
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // read the object again for the shared fragment fields
    reader.rewind()
    val colorFields = SeriesFieldsAdapter.fromJson(reader, customScalarAdapters)
    // typename!! throws a NullPointerException when the object had no __typename key.
    return PairFields.OnColor(
        __typename = typename!!,
        colorFields = colorFields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: PairFields.OnColor
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    SeriesFieldsAdapter.toJson(writer, customScalarAdapters, value.colorFields)
  }
}
