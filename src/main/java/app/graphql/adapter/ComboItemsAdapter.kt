package app.graphql.adapter

import app.query.GetAudioLightComboListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Maps the single "items" key of a CombosCollection to a list of TypedNode values built by
 * TypedNodeAdapter2.
 */
object ComboItemsAdapter : b_2<GetAudioLightComboListQuery.CombosCollection> {
    private val RESPONSE_NAMES = listOf(
        "items"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetAudioLightComboListQuery.CombosCollection {
        var items: List<TypedNode?>? = null

        while(true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> items = d_2.a(d_2.b(d_2.c(TypedNodeAdapter2, true))).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // items!! throws when the loop ended without reading "items".
        return GetAudioLightComboListQuery.CombosCollection(
            items = items!!)
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetAudioLightComboListQuery.CombosCollection) {
        writer.u("items")
        // This is the same chain as in a; change both together.
        d_2.a(d_2.b(d_2.c(TypedNodeAdapter2, true))).b(writer, customScalarAdapters, value.items)
    }
}
