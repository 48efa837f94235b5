/*
 * Reads and writes GetColorOnboardingViewQuery.ColorsCollection, an object with one required items
 * list. Each entry in that list may be null and is otherwise an Item1 handled by TrackTypeAdapter.
 */
package app.graphql.adapter

import app.query.GetColorOnboardingViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemsPageAdapter2 : Adapter<GetColorOnboardingViewQuery.ColorsCollection> {
    private val RESPONSE_FIELDS = listOf("items")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetColorOnboardingViewQuery.ColorsCollection {
        var items: List<GetColorOnboardingViewQuery.Item1?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // TrackTypeAdapter calls reader.rewind() inside each element, so every element is
                // first buffered by obj(true) to give it an object it can replay.
                0 -> items = TrackTypeAdapter.obj(true).nullable().list()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return GetColorOnboardingViewQuery.ColorsCollection(
            items = items!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetColorOnboardingViewQuery.ColorsCollection) {
        writer.name("items")
        // Uses the same chain as fromJson, so writing and reading agree on element shape and null
        // entries.
        TrackTypeAdapter.obj(true).nullable().list()
            .toJson(writer, customScalarAdapters, value.items)
    }
}
