/*
 * Reads and writes the top-level data of GetChannelOnboardingViewQuery: a single nullable
 * onboardingViewCollection object handled by ItemsAdapter4.instance. Here the object wrapper is
 * obj() without buffering, so the nested object is streamed straight to the inner adapter between
 * its opening and closing braces. Both directions go through the same wrapped adapter.
 */
package app.graphql.adapter

import app.query.GetChannelOnboardingViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object OnboardingViewCollectionAdapter :
    Adapter<GetChannelOnboardingViewQuery.Data> {
    private val RESPONSE_FIELDS = listOf("onboardingViewCollection")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetChannelOnboardingViewQuery.Data {
        var onboardingViewCollection: GetChannelOnboardingViewQuery.OnboardingViewCollection? = null
        while (true) {
            // Index 0 is onboardingViewCollection. A JSON null there or an absent field both leave
            // the result null, and any other index ends the loop.
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> onboardingViewCollection =
                    ItemsAdapter4.instance.obj().nullable().fromJson(
                        reader,
                        customScalarAdapters
                    )
                else -> break
            }
        }
        return GetChannelOnboardingViewQuery.Data(
            onboardingViewCollection
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetChannelOnboardingViewQuery.Data
    ) {
        // The name is always written, with JSON null when the collection is null.
        writer.name("onboardingViewCollection")
        ItemsAdapter4.instance.obj().nullable().toJson(
            writer,
            customScalarAdapters,
            value.onboardingViewCollection
        )
    }
}
