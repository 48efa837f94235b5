package app.graphql.adapter

import app.query.GetContentByIdQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object ColorItemsAdapter : b_2<GetContentByIdQuery.ColorCollection> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "colorItems"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetContentByIdQuery.ColorCollection {
        var _colorItems: List<GetContentByIdQuery.ColorItem>? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _colorItems = d_2.a(d_2.b(d_2.c(ColorWithFragmentAdapter, true))).a(reader, customScalarAdapters)
                else -> break
            }
        }
        // The list is required: a missing "colorItems" throws NullPointerException.
        return GetContentByIdQuery.ColorCollection(
            colorItems = _colorItems!!
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetContentByIdQuery.ColorCollection) {
        writer.u("colorItems")
        // Same adapter chain as a; changing one without the other breaks the round trip.
        d_2.a(d_2.b(d_2.c(ColorWithFragmentAdapter, true))).b(writer, customScalarAdapters, value.colorItems)
    }
}
