package app.graphql.adapter

import app.query.GetAppViewQuery.CategoriesCollection
import app.query.GetAppViewQuery.Item
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * One GetAppViewQuery item: a "hidden" flag plus an optional categories collection read by
 * CategoriesAdapter.
 */
object CategoriesPageAdapter : b_2<Item> {
    private val RESPONSE_NAMES = listOf("hidden", "categoriesCollection")

    /**
     * Both fields are optional. Without a `!!`, a response missing "hidden" or
     * "categoriesCollection" yields null rather than an exception.
     */
    override fun a(reader: f_2, customScalarAdapters: z_2): Item {
        var _hidden: Boolean? = null
        var _categoriesCollection: CategoriesCollection? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _hidden = d_2.l.a(reader, customScalarAdapters)
                1 -> _categoriesCollection = d_2.b(d_2.d(CategoriesAdapter, false, 1, null)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        return Item(
            hidden = _hidden,
            categoriesCollection = _categoriesCollection
        )
    }

    /**
     * Keys are written in RESPONSE_NAMES order. Each key is emitted even when its value is null.
     */
    override fun b(writer: g_2, customScalarAdapters: z_2, value: Item) {
        writer.u("hidden")
        d_2.l.b(writer, customScalarAdapters, value.hidden)
        writer.u("categoriesCollection")
        d_2.b(d_2.d(CategoriesAdapter, false, 1, null)).b(writer, customScalarAdapters, value.categoriesCollection)
    }
}
