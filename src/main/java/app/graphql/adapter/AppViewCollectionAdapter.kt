package app.graphql.adapter

import app.query.GetAppViewQuery.AppViewCollection
import app.query.GetAppViewQuery.Data
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Top-level Data for GetAppViewQuery, holding one optional "appViewCollection" read through
 * ItemsAdapter2.
 */
object AppViewCollectionAdapter : b_2<Data> {
    private val RESPONSE_NAMES = listOf("appViewCollection")

    /**
     * Unlike the list adapters there is no `!!`, so a missing "appViewCollection" leaves the field
     * null instead of throwing.
     */
    override fun a(reader: f_2, customScalarAdapters: z_2): Data {
        var _appViewCollection: AppViewCollection? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _appViewCollection = d_2.b(d_2.d(ItemsAdapter2, false, 1, null)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        return Data(
            appViewCollection = _appViewCollection
        )
    }

    /**
     * The key is always emitted, even when appViewCollection is null.
     */
    override fun b(writer: g_2, customScalarAdapters: z_2, value: Data) {
        writer.u("appViewCollection")
        d_2.b(d_2.d(ItemsAdapter2, false, 1, null)).b(writer, customScalarAdapters, value.appViewCollection)
    }
}
