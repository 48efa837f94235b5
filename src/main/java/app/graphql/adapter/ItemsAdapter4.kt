package app.graphql.adapter

import app.query.GetChannelOnboardingViewQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads and writes the "items" list of the onboarding view collection, with each element going
 * through ChannelsCollectionAdapter.
 */
internal class ItemsAdapter4 private constructor() : b_2<GetChannelOnboardingViewQuery.OnboardingViewCollection> {
    override fun a(reader: f_2, customScalarAdapters: z_2): GetChannelOnboardingViewQuery.OnboardingViewCollection {
        var p0: List<GetChannelOnboardingViewQuery.OnboardingItem?>? = null
        while (true) {
            when (reader.v1(responseKeys)) {
                0 -> p0 = d_2.a(d_2.b(d_2.d(ChannelsCollectionAdapter.instance))).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // items is required, so p0!! throws NullPointerException if the key never appears. Single
        // elements may still be null.
        return GetChannelOnboardingViewQuery.OnboardingViewCollection(items = p0!!)
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetChannelOnboardingViewQuery.OnboardingViewCollection) {
        writer.u("items")
        d_2.a(d_2.b(d_2.d(ChannelsCollectionAdapter.instance))).b(writer, customScalarAdapters, value.items)
    }

    companion object {
        internal val instance = ItemsAdapter4()
        private val responseKeys = listOf("items")
    }
}
