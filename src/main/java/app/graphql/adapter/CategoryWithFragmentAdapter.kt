/*
 * Parses a category object by reading only its __typename, then rewinding and passing the whole
 * object to ChannelAdapter, whose result is kept as categoryFields. toJson writes __typename and
 * lets ChannelAdapter add its own keys to the same object.
 */
package app.graphql.adapter

import app.library2.ChannelAdapter
import app.query.GetAppViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CategoryWithFragmentAdapter : Adapter<GetAppViewQuery.Category> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetAppViewQuery.Category {
        var _typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        // The rewind depends on the buffered reader that CategoriesAdapter supplies through
        // obj(true). Every key other than __typename is left for ChannelAdapter to read.
        val categoryFields = ChannelAdapter.fromJson(reader, customScalarAdapters)
        // An object without __typename makes the !! throw here.
        return GetAppViewQuery.Category(
            __typename = _typename!!,
            categoryFields = categoryFields
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetAppViewQuery.Category) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        ChannelAdapter.toJson(writer, customScalarAdapters, value.categoryFields)
    }
}
