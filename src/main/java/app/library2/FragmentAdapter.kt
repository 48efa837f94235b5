package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object FragmentAdapter : b_2<Item> {
    override fun a(reader: f_2, customScalarAdapters: z_2): Item {
        var typename: String? = null
        loop@ while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> typename = d_2.a.a(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // The filter fragment is read from the same object, so start over.
        reader.j()
        val filterFields = FilterFieldsAdapter.a(reader, customScalarAdapters)

        // Fails with NullPointerException when "__typename" is missing; filterFields gets no such
        // check here.
        return Item(
            typename = typename!!,
            filterFields = filterFields,
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: Item,
    ) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)
        // Written without a field name of its own, so filter fields sit beside __typename in one
        // object.
        FilterFieldsAdapter.b(writer, customScalarAdapters, value.filterFields)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
