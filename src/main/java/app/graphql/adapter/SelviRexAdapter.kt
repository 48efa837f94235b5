package app.graphql.adapter

import app.query.SelviRexByIdQuery.Data
import app.query.SelviRexByIdQuery.SelviRex
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Top-level Data for SelviRexByIdQuery.
 */
object SelviRexAdapter : b_2<Data> {
    private val RESPONSE_NAMES = listOf("selviRex")

    /**
     * A missing "selviRex" leaves the field null. A present one goes to
     * BannerTypenameAdapter, which does require "__typename".
     */
    override fun a(reader: f_2, customScalarAdapters: z_2): Data {
        var _selviRex: SelviRex? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _selviRex = d_2.b(d_2.c(BannerTypenameAdapter, true)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        return Data(
            selviRex = _selviRex
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: Data) {
        writer.u("selviRex")
        d_2.b(d_2.c(BannerTypenameAdapter, true)).b(writer, customScalarAdapters, value.selviRex)
    }
}
