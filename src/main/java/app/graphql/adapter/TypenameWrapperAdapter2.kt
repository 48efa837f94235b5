package app.graphql.adapter

import app.library2.ColorsAndFiltersAdapter
import app.query.LightListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Converts a LightList: "__typename" is read by key, then colorListFields come from the same
 * object after the rewind.
 */
internal class TypenameWrapperAdapter2 private constructor() : b_2<LightListQuery.LightList> {
    override fun a(reader: f_2, customScalarAdapters: z_2): LightListQuery.LightList {
        var p0: String? = null
        while (true) {
            when (reader.v1(responseKeys)) {
                0 -> p0 = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.j()
        val p1 = ColorsAndFiltersAdapter.a(reader, customScalarAdapters)
        // Throws NullPointerException if the response had no "__typename" or it was null.
        return LightListQuery.LightList(__typename = p0!!, colorListFields = p1)
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: LightListQuery.LightList) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.__typename)
        // The fragment fields follow "__typename" without a key of their own, so they merge into
        // this object.
        ColorsAndFiltersAdapter.b(writer, customScalarAdapters, value.colorListFields)
    }

    companion object {
        internal val instance = TypenameWrapperAdapter2()
        private val responseKeys = listOf("__typename")
    }
}
