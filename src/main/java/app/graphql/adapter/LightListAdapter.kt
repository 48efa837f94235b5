package app.graphql.adapter

import app.query.LightListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Root data for LightListQuery: one optional lightList decoded by TypedListAdapter2.
 */
object LightListAdapter : b_2<LightListQuery.Data> {
    private val RESPONSE_FIELDS = listOf("lightList")

    override fun a(reader: f_2, customScalarAdapters: z_2): LightListQuery.Data {
        var lightList: LightListQuery.LightList? = null
        while (true) {
            when (reader.v1(RESPONSE_FIELDS)) {
                // An absent "lightList" key leaves the value null, and Data is still built.
                0 -> lightList =
                    d_2.b(d_2.c(TypedListAdapter2, true)).a(
                        reader,
                        customScalarAdapters,
                    )
                else -> break
            }
        }
        return LightListQuery.Data(lightList)
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: LightListQuery.Data,
    ) {
        // Written under the same key that a() reads, so the output can be read back.
        writer.u("lightList")
        d_2.b(d_2.c(TypedListAdapter2, true)).b(
            writer,
            customScalarAdapters,
            value.lightList,
        )
    }
}
