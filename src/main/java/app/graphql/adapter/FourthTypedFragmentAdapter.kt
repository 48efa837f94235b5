/*
 * Builds GetCategoryDataQuery.Item3 by going over the same JSON object twice. The first pass reads
 * __typename, and the second pass, after a rewind, reads the fields that LibrarySoundAdapter
 * handles. toJson mirrors this: it writes __typename and then lets LibrarySoundAdapter continue on
 * the same writer.
 */
package app.graphql.adapter

import app.library2.LibrarySoundAdapter
import app.query.GetCategoryDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads __typename, then passes the same reader to LibrarySoundAdapter for the fragment
 * fields of Item3.
 */
object FourthTypedFragmentAdapter : Adapter<GetCategoryDataQuery.Item3> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            GetCategoryDataQuery.Item3 {
        var _typename: String? = null
        while (true) {
            // Branch 0 is "__typename", the only entry of RESPONSE_NAMES. The loop ends as soon as
            // selectName returns anything else.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Returns the reader to the start of the object, so LibrarySoundAdapter sees every key,
        // including __typename. The reader must support rewind, as one buffered by obj(true) does.
        reader.rewind()
        val libraryColorFields = LibrarySoundAdapter.fromJson(reader, customScalarAdapters)
        // If __typename was missing, !! throws NullPointerException, even though the fragment
        // fields have already been read.
        return GetCategoryDataQuery.Item3(
            __typename = _typename!!,
            libraryColorFields = libraryColorFields,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetCategoryDataQuery.Item3,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        LibrarySoundAdapter.toJson(writer, customScalarAdapters, value.libraryColorFields)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
