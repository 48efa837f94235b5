/*
 * Converts the LorviRenTagList object of GetLorviRenTagListQuery. It combines two fields of its
 * own, __typename and the nullable tagsCollection, with the fields TypenameFragmentAdapter reads
 * into entryFields. Reading makes two passes over one JSON object: first the own fields by key,
 * then, after rewind(), the whole object through the fragment adapter. Writing puts all three
 * parts into one object, with the fragment's fields last.
 */
package app.graphql.adapter

import app.library2.TypenameFragmentAdapter
import app.query.GetLorviRenTagListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class TaggedEntityAdapter private constructor() : Adapter<GetLorviRenTagListQuery.LorviRenTagList> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLorviRenTagListQuery.LorviRenTagList {
        var __typename: String? = null
        var tagsCollection: GetLorviRenTagListQuery.TagsCollection? = null
        while (true) {
            // The when branch numbers follow the order of responseKeys: 0 for __typename and 1 for
            // tagsCollection. Reordering that list means renumbering the branches.
            when (reader.selectName(responseKeys)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> tagsCollection = ItemListAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
        // __typename is required. If it never appeared, __typename!! throws NullPointerException,
        // after the fragment has already been parsed.
        return GetLorviRenTagListQuery.LorviRenTagList(__typename = __typename!!, tagsCollection = tagsCollection, entryFields = entryFields)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLorviRenTagListQuery.LorviRenTagList) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        writer.name("tagsCollection")
        ItemListAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.tagsCollection)

        TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
    }

    companion object {
        internal val instance = TaggedEntityAdapter()
        private val responseKeys = listOf("__typename", "tagsCollection")
    }
}
