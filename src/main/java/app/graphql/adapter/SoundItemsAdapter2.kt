/*
 * Converts GetCategoryDataQuery.TrackCollection. Its one field, "items", is a list of nullable
 * Item1 entries, each read and written by TypedFragmentAdapter in buffered object form.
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

object SoundItemsAdapter2 : Adapter<GetCategoryDataQuery.TrackCollection> {
    private val RESPONSE_NAMES = listOf(
        "items"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCategoryDataQuery.TrackCollection {
        var items: List<GetCategoryDataQuery.Item1?>? = null

        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers each array element whole before TypedFragmentAdapter sees it;
                // a JSON null element is kept as a null entry.
                0 -> items = TypedFragmentAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // items!! throws a NullPointerException when the key was absent, so a TrackCollection
        // always has a list.
        return GetCategoryDataQuery.TrackCollection(
            items = items!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCategoryDataQuery.TrackCollection) {
        writer.name("items")
        TypedFragmentAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
    }
}
