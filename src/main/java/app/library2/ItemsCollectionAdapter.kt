package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object ItemsCollectionAdapter : b_2<SoundFields.FiltersCollection> {
    override fun a(reader: f_2, customScalarAdapters: z_2): SoundFields.FiltersCollection {
        var items: List<SoundFields.Item?>? = null
        loop@ while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> items = d_2.a(d_2.b(d_2.c(TypenameAdapter, true))).a(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // items!! throws NullPointerException when "items" was never matched, so a missing list
        // fails the whole read.
        return SoundFields.FiltersCollection(
            items = items!!
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: SoundFields.FiltersCollection
    ) {
        writer.u("items")
        d_2.a(d_2.b(d_2.c(TypenameAdapter, true))).b(writer, customScalarAdapters, value.items)
    }

    /**
     * Position 0 pairs with branch 0 in a.
     */
    private val RESPONSE_NAMES = listOf("items")
}
