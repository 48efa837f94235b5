package app.graphql.adapter

import app.library2.CategoryFieldsAdapter
import app.query.GetContentQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Converts a Sound2 by reading "__typename" by key, then the soundFields fragment from the same
 * object.
 */
internal class TypenameDataAdapter private constructor() : b_2<GetContentQuery.Sound2> {

    override fun a(reader: f_2, customScalarAdapters: z_2): GetContentQuery.Sound2 {
        var p0: String? = null
        while (true) {
            when (reader.v1(responseKeys)) {
                0 -> p0 = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.j()
        val p1 = CategoryFieldsAdapter.a(reader, customScalarAdapters)
        // Throws NullPointerException when "__typename" was never read or was null.
        return GetContentQuery.Sound2(__typename = p0!!, soundFields = p1)
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetContentQuery.Sound2) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.__typename)
        // No key is written before the fragment, so its fields sit beside "__typename" in the same
        // object.
        CategoryFieldsAdapter.b(writer, customScalarAdapters, value.soundFields)
    }

    companion object {
        val instance = TypenameDataAdapter()
        private val responseKeys = listOf("__typename")
    }
}
