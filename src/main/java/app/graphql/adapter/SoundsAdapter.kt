package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads and writes the required "sounds" list, with each element going through
 * ParentSubcategoriesAdapter3.
 */
internal class SoundsAdapter private constructor() : b_2<FindContainingSubcategoryQuery.SoundCollection> {
    override fun a(reader: f_2, customScalarAdapters: z_2): FindContainingSubcategoryQuery.SoundCollection {
        var p0: List<FindContainingSubcategoryQuery.Sound2?>? = null
        while (true) {
            when (reader.v1(responseKeys)) {
                0 -> p0 = d_2.a(d_2.b(d_2.d(ParentSubcategoriesAdapter3.instance))).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // Throws NullPointerException when "sounds" never appeared. Single elements may still be
        // null.
        return FindContainingSubcategoryQuery.SoundCollection(sounds = p0!!)
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: FindContainingSubcategoryQuery.SoundCollection) {
        writer.u("sounds")
        // Uses the same adapter chain as the read side, so both directions agree.
        d_2.a(d_2.b(d_2.d(ParentSubcategoriesAdapter3.instance))).b(writer, customScalarAdapters, value.sounds)
    }

    companion object {
        internal val instance = SoundsAdapter()
        private val responseKeys = listOf("sounds")
    }
}
