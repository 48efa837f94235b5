package app.graphql.adapter

import app.query.GetAppViewQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads and writes the single "items" key; when-branch 0 is the position of "items" in
 * RESPONSE_NAMES, so the two must stay in step.
 */
object ItemsAdapter2 : b_2<GetAppViewQuery.AppViewCollection> {
    private val RESPONSE_NAMES: List<String> = listOf("items")

    override fun a(reader: f_2, customScalarAdapters: z_2): GetAppViewQuery.AppViewCollection {
        var _items: List<GetAppViewQuery.Item>? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _items = d_2.a(d_2.b(d_2.c(PickerContentItem, false))).a(reader, customScalarAdapters)
                else -> break
            }
        }
        // _items starts null and is set only in branch 0, so a response without "items" throws
        // NullPointerException here.
        return GetAppViewQuery.AppViewCollection(
            items = _items!!
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetAppViewQuery.AppViewCollection) {
        writer.u("items")
        d_2.a(d_2.b(d_2.c(PickerContentItem, false))).b(writer, customScalarAdapters, value.items)
    }
}
