/*
 * Converts GetCategoryDataQuery.ColorCollection, an object with one required items key. That key
 * holds a list of Item3 entries that may each be null, and FourthTypedFragmentAdapter converts
 * every non-null entry. Reading collects the list in a local and builds the collection once the
 * key loop stops; writing emits the key and the list through the same chain.
 */
package app.graphql.adapter

import app.query.GetCategoryDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object ColorItemsAdapter2: Adapter<GetCategoryDataQuery.ColorCollection> {
    private val RESPONSE_FIELDS: List<String> = listOf(
        "items",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCategoryDataQuery.ColorCollection {
        var items: List<GetCategoryDataQuery.Item3?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Each array element is buffered by obj(true) before FourthTypedFragmentAdapter
                // sees it, so a fragment adapter can re-read the element.
                0 -> items =
                        FourthTypedFragmentAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return GetCategoryDataQuery.ColorCollection(
            items = items!!
        )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCategoryDataQuery.ColorCollection) {
            writer.name("items")
            // Mirrors the chain used in fromJson, and null entries are written as JSON null.
            FourthTypedFragmentAdapter.obj(true).nullable().list()
                    .toJson(writer, customScalarAdapters, value.items)
    }
}
