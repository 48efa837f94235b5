/*
 * Parses a color item by reading only __typename, then rewinding and letting SeriesFieldsAdapter
 * parse the whole object into colorFields. toJson writes __typename followed by
 * SeriesFieldsAdapter's keys in the same object.
 */
package app.graphql.adapter

import app.library2.SeriesFieldsAdapter
import app.query.GetContentByHatchIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ColorWithFragmentAdapter : Adapter<GetContentByHatchIdQuery.ColorItem> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetContentByHatchIdQuery.ColorItem {
        var _typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        // The rewind relies on the buffered reader that ColorItemsAdapter supplies with obj(true).
        // SeriesFieldsAdapter sees every key, including __typename.
        val colorFields = SeriesFieldsAdapter.fromJson(reader, customScalarAdapters)
        // An object without __typename makes the !! throw here.
        return GetContentByHatchIdQuery.ColorItem(
            __typename = _typename!!,
            colorFields = colorFields
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetContentByHatchIdQuery.ColorItem) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        SeriesFieldsAdapter.toJson(writer, customScalarAdapters, value.colorFields)
    }
}
