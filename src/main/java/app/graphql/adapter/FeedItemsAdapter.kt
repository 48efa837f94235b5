/*
 * Converts GetCategoryDataQuery.TracksCollection. Its one field, "items", is a list of nullable
 * Item6 entries, each passed to SeriesWithFragmentAdapter as a buffered object.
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

object FeedItemsAdapter : Adapter<GetCategoryDataQuery.TracksCollection> {
    private val RESPONSE_NAMES = listOf(
        "items"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCategoryDataQuery.TracksCollection {
        var items: List<GetCategoryDataQuery.Item6?>? = null

        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The chain works from the inside out: obj(true) buffers one element, nullable()
                // lets that element be JSON null, and list() walks the array.
                0 -> items = SeriesWithFragmentAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // items!! throws if the object had no "items" key, even though each entry may be null.
        return GetCategoryDataQuery.TracksCollection(
            items = items!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCategoryDataQuery.TracksCollection) {
        writer.name("items")
        SeriesWithFragmentAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
    }
}
