package app.graphql.adapter

import app.query.GetChannelOnboardingViewQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Top-level data for the onboarding view query: a single optional onboardingViewCollection, read
 * through ItemsAdapter4.
 */
object OnboardingViewCollectionAdapter :
    b_2<GetChannelOnboardingViewQuery.GetChannelOnboardingViewData> {
    private val RESPONSE_FIELDS = listOf("onboardingViewCollection")

    override fun a(
        reader: f_2,
        customScalarAdapters: z_2
    ): GetChannelOnboardingViewQuery.GetChannelOnboardingViewData {
        var onboardingViewCollection: GetChannelOnboardingViewQuery.OnboardingViewCollection? = null
        while (true) {
            when (reader.v1(RESPONSE_FIELDS)) {
                // There is no !! after the loop. An absent key leaves onboardingViewCollection
                // null, and the data object is still created.
                0 -> onboardingViewCollection =
                    d_2.b(d_2.c(ItemsAdapter4, false)).a(
                        reader,
                        customScalarAdapters
                    )
                else -> break
            }
        }
        return GetChannelOnboardingViewQuery.GetChannelOnboardingViewData(
            onboardingViewCollection
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetChannelOnboardingViewQuery.GetChannelOnboardingViewData
    ) {
        // The key is written even when the collection is null, so a() can read the output back.
        writer.u("onboardingViewCollection")
        d_2.b(d_2.c(ItemsAdapter4, false)).b(
            writer,
            customScalarAdapters,
            value.onboardingViewCollection
        )
    }
}
