/*
 * Reads and writes LorviRenTagFields, combining five named fields with the entry fragment fields
 * that share the same JSON object. fromJson matches "__typename", "tag" and three nullable string
 * lists by index, then rewinds and hands the whole object to TypenameFragmentAdapter for
 * entryFields. toJson writes the five fields in the same order and then lets
 * TypenameFragmentAdapter append its own keys. Of the five named fields, only "__typename" is
 * required.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LorviRenTagAdapter : Adapter<LorviRenTagFields> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LorviRenTagFields {
        var typename: String? = null
        var tag: String? = null
        var subTags: List<String?>? = null
        var sentiment: List<String?>? = null
        var subscriptionStatus: List<String?>? = null
        loop@while (true) {
            // Branch indices 0 to 4 match RESPONSE_NAMES positions; a key never seen leaves its
            // variable null, so {"__typename": "T", "tag": "x"} gives tag "x" and all three lists
            // null.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> tag = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // list().nullable() accepts a JSON null for the whole list, and
                // NullableStringAdapter accepts null elements, so ["a", null] reads as a two-entry
                // list whose second entry is null.
                2 -> subTags =
                    NullableStringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
                3 -> sentiment =
                    NullableStringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
                4 -> subscriptionStatus =
                    NullableStringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // The entry fragment is read from the same object, so start over.
        reader.rewind()
        val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)

        // typename!! throws if "__typename" was absent, after entryFields has already been read.
        return LorviRenTagFields(
            __typename = typename!!,
            tag = tag,
            subTags = subTags,
            sentiment = sentiment,
            subscriptionStatus = subscriptionStatus,
            entryFields = entryFields
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LorviRenTagFields
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("tag")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.tag)
        writer.name("subTags")
        NullableStringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.subTags)
        writer.name("sentiment")
        NullableStringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.sentiment)
        writer.name("subscriptionStatus")
        NullableStringAdapter.list().nullable().toJson(
            writer,
            customScalarAdapters,
            value.subscriptionStatus
        )
        // No name is written before this call, so the fragment's fields land as plain keys in the
        // same object, after "subscriptionStatus".
        TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
    }

    private val RESPONSE_NAMES = listOf("__typename", "tag", "subTags", "sentiment", "subscriptionStatus")
}
