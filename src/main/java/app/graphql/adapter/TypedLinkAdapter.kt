/*
 * Decodes a GetContentQuery.Color by first taking __typename from the object, then rewinding and
 * letting SeriesFieldsAdapter read the same object for the fragment fields. The rewind only works
 * on a buffered reader, which MediaTracksAdapter provides through obj(true) on the color field.
 * Encoding reverses this: __typename first, then the fragment's fields flattened into the same
 * object.
 */
package app.graphql.adapter

import app.library2.SeriesFieldsAdapter
import app.query.GetContentQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypedLinkAdapter : Adapter<GetContentQuery.Color> {
    private val RESPONSE_FIELDS = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetContentQuery.Color {
        var typename: String? = null
        while (true) {
            // Index 0 is __typename. Any other result ends the first pass, and the fields it did
            // not read are left to the fragment adapter.
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind so the fragment fields are read from the same object
        reader.rewind()
        val colorFields = SeriesFieldsAdapter.fromJson(reader, customScalarAdapters)
        // A missing __typename makes the !! throw NullPointerException rather than build a Color.
        return GetContentQuery.Color(typename!!, colorFields)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetContentQuery.Color
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        SeriesFieldsAdapter.toJson(writer, customScalarAdapters, value.colorFields)
    }
}
