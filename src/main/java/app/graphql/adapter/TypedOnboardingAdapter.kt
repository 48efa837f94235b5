package app.graphql.adapter

import app.library2.EntryFieldsAdapter
import app.query.GetChannelOnboardingViewQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * An OnboardingEntryItem is its __typename plus the entry fragment fields, both taken from one
 * response object.
 */
object TypedOnboardingAdapter : b_2<GetChannelOnboardingViewQuery.OnboardingEntryItem> {
    private val RESPONSE_FIELDS = listOf("__typename")

    override fun a(
        reader: f_2,
        customScalarAdapters: z_2
    ): GetChannelOnboardingViewQuery.OnboardingEntryItem {
        var typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_FIELDS)) {
                // Index 0 is __typename. Any other index ends the loop.
                0 -> typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind so the fragment fields are read from the same object
        reader.j()
        val entryFields = EntryFieldsAdapter.a(reader, customScalarAdapters)
        // Throws NullPointerException if __typename was absent. ItemsAdapter3 decodes each list
        // element through this method.
        return GetChannelOnboardingViewQuery.OnboardingEntryItem(typename!!, entryFields)
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetChannelOnboardingViewQuery.OnboardingEntryItem
    ) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)
        // The fragment fields follow __typename in the same object, the order a() expects.
        EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)
    }
}
