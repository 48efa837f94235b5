package app.graphql.adapter

import app.library2.HatchAdapter
import app.query.GetCategoryDataQuery.Item
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object ItemTypenameAdapter : b_2<Item> {
    private val RESPONSE_NAMES = listOf("__typename")

    /**
     * The loop only collects "__typename". The fragment fields come from HatchAdapter afterwards.
     */
    override fun a(reader: f_2, customScalarAdapters: z_2): Item {
        var _typename: String? = null
        loop@ while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // This must run after the loop and before HatchAdapter.a, which reads from this same
        // reader.
        reader.j()
        val librarySoundFields = HatchAdapter.a(reader, customScalarAdapters)
        // `!!` throws if "__typename" never appeared, even though the fragment fields were already
        // read.
        return Item(
            typename = _typename!!,
            librarySoundFields = librarySoundFields
        )
    }

    /**
     * Writes in the same order as the read: typename first, then the fragment fields.
     */
    override fun b(writer: g_2, customScalarAdapters: z_2, value: Item) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)

        HatchAdapter.b(writer, customScalarAdapters, value.librarySoundFields)
    }
}
