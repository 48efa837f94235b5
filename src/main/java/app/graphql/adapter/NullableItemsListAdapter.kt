package app.graphql.adapter

import app.query.SoundOnboardingViewQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Builds SoundsCollection. SoundTypeAdapter parses each element of items.
 */
object NullableItemsListAdapter : b_2<SoundOnboardingViewQuery.SoundsCollection> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            SoundOnboardingViewQuery.SoundsCollection {
        var _items: List<SoundOnboardingViewQuery.Items?>? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _items =
                    d_2.a(d_2.b(d_2.c(SoundTypeAdapter, true))).a(reader,
                        customScalarAdapters)
                else -> break
            }
        }
        // items!! throws NullPointerException when the field is absent. Individual elements may be
        // null, as the type is List<Items?>.
        return SoundOnboardingViewQuery.SoundsCollection(
            items = _items!!,
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: SoundOnboardingViewQuery.SoundsCollection,
    ) {
        // This key must match the RESPONSE_NAMES entry.
        writer.u("items")
        d_2.a(d_2.b(d_2.c(SoundTypeAdapter, true))).b(writer, customScalarAdapters, value.items)
    }

    private val RESPONSE_NAMES = listOf("items")
}
