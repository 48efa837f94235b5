/*
 * Decodes and encodes one GetChannelOnboardingViewQuery.Item1, an entry of the items array read by
 * ItemsAdapter3. It reads __typename, rewinds, and then lets TypenameFragmentAdapter read the same
 * object for entryFields. The rewind depends on the obj(true) buffering that ItemsAdapter3 applies
 * to each element. Writing emits __typename and then the fragment's fields into that same element
 * object.
 */
package app.graphql.adapter

import app.library2.TypenameFragmentAdapter
import app.query.GetChannelOnboardingViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypedOnboardingAdapter : Adapter<GetChannelOnboardingViewQuery.Item1> {
    private val RESPONSE_FIELDS = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetChannelOnboardingViewQuery.Item1 {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Index 0 is __typename. The first other result ends this pass, and
                // TypenameFragmentAdapter reads the rest after the rewind.
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind so the fragment fields are read from the same object
        reader.rewind()
        val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
        // A missing __typename makes the !! throw NullPointerException, which aborts reading the
        // whole items list.
        return GetChannelOnboardingViewQuery.Item1(typename!!, entryFields)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetChannelOnboardingViewQuery.Item1
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // The fragment's fields follow __typename directly inside the element object, not under a
        // nested name.
        TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
    }
}
