package app.graphql.adapter

import app.query.GetChannelOnboardingViewQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * A ChannelsCollection holds only a required list of onboarding entries.
 */
object ItemsAdapter3 : b_2<GetChannelOnboardingViewQuery.ChannelsCollection> {
    private val RESPONSE_FIELDS = listOf("items")

    override fun a(
        reader: f_2,
        customScalarAdapters: z_2
    ): GetChannelOnboardingViewQuery.ChannelsCollection {
        var items: List<GetChannelOnboardingViewQuery.OnboardingEntryItem>? = null
        while (true) {
            when (reader.v1(RESPONSE_FIELDS)) {
                // TypedOnboardingAdapter decodes each element. If "items" appears twice, the last
                // list read wins.
                0 -> items =
                    d_2.a(d_2.b(d_2.c(TypedOnboardingAdapter, true))).a(
                        reader,
                        customScalarAdapters
                    )
                else -> break
            }
        }
        // Throws NullPointerException when the response had no "items" key.
        return GetChannelOnboardingViewQuery.ChannelsCollection(items!!)
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetChannelOnboardingViewQuery.ChannelsCollection
    ) {
        writer.u("items")
        d_2.a(d_2.b(d_2.c(TypedOnboardingAdapter, true))).b(
            writer,
            customScalarAdapters,
            value.items
        )
    }
}
