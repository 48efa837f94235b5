package app.graphql.adapter

import app.query.GetColorOnboardingViewQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Builds OnboardingViewCollection. ColorsCollectionAdapter parses each element of items.
 */
object ItemsListAdapter : b_2<GetColorOnboardingViewQuery.OnboardingViewCollection> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            GetColorOnboardingViewQuery.OnboardingViewCollection {
        var _items: List<GetColorOnboardingViewQuery.Items?>? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _items =
                    (d_2.a(d_2.b(d_2.d(ColorsCollectionAdapter, false, 1, null)))).a(reader,
                        customScalarAdapters)
                else -> break
            }
        }
        // items!! throws NullPointerException when the field was never read. Elements may still be
        // null, since the type is List<Items?>.
        return GetColorOnboardingViewQuery.OnboardingViewCollection(
            items = _items!!,
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetColorOnboardingViewQuery.OnboardingViewCollection,
    ) {
        // This key must stay equal to the RESPONSE_NAMES entry.
        writer.u("items")
        (d_2.a(d_2.b(d_2.d(ColorsCollectionAdapter, false, 1, null)))).b(writer, customScalarAdapters, value.items)
    }

    private val RESPONSE_NAMES = listOf("items")
}
