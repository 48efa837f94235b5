package app.graphql.adapter

import app.query.GetChannelOnboardingViewQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads and writes an onboarding item through its one "channelsCollection" field; the private
 * constructor leaves the companion instance as the only adapter.
 */
internal class ChannelsCollectionAdapter private constructor() : b_2<GetChannelOnboardingViewQuery.OnboardingItem> {
    override fun a(reader: f_2, customScalarAdapters: z_2): GetChannelOnboardingViewQuery.OnboardingItem {
        var p0: GetChannelOnboardingViewQuery.ChannelsCollection? = null
        while (true) {
            // Index 0 is "channelsCollection"; any other result ends the loop, and a repeated key
            // overwrites p0.
            when (reader.v1(responseKeys)) {
                0 -> p0 = d_2.b(d_2.d(ItemsAdapter3)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        // An absent field leaves p0 null, and that null is kept.
        return GetChannelOnboardingViewQuery.OnboardingItem(channelsCollection = p0)
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetChannelOnboardingViewQuery.OnboardingItem) {
        writer.u("channelsCollection")
        d_2.b(d_2.d(ItemsAdapter3)).b(writer, customScalarAdapters, value.channelsCollection)
    }

    companion object {
        internal val instance = ChannelsCollectionAdapter()
        private val responseKeys = listOf("channelsCollection")
    }
}
