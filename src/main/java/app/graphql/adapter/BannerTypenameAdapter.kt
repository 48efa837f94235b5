package app.graphql.adapter

import app.library2.SelviRexAdapter
import app.query.SelviRexByIdQuery.SelviRex
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads one SelviRexByIdQuery banner.
 */
object BannerTypenameAdapter : b_2<SelviRex> {
    private val RESPONSE_NAMES = listOf("__typename")

    /**
     * The loop only collects "__typename". Then j() is called, and SelviRexAdapter reads the
     * fragment fields from the same reader.
     */
    override fun a(reader: f_2, customScalarAdapters: z_2): SelviRex {
        var _typename: String? = null
        loop@ while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        reader.j()
        val selviRexFields = SelviRexAdapter.a(reader, customScalarAdapters)
        // `!!` makes "__typename" mandatory, even though the fragment fields parsed successfully.
        return SelviRex(
            typename = _typename!!,
            selviRexFields = selviRexFields
        )
    }

    /**
     * Typename first, then fragment fields, mirroring the read order.
     */
    override fun b(writer: g_2, customScalarAdapters: z_2, value: SelviRex) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)

        SelviRexAdapter.b(writer, customScalarAdapters, value.selviRexFields)
    }
}
