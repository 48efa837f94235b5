package app.graphql.adapter

import app.library2.CategoryFieldsAdapter
import app.query.GetContentByHatchIdQuery.SoundItem
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads one GetContentByHatchIdQuery sound item: "__typename" plus fragment fields.
 */
object SoundTypenameAdapter : b_2<SoundItem> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun a(reader: f_2, customScalarAdapters: z_2): SoundItem {
        var _typename: String? = null
        loop@ while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // Keep this between the typename loop and CategoryFieldsAdapter.a, which reads soundFields
        // from this same reader.
        reader.j()
        val soundFields = CategoryFieldsAdapter.a(reader, customScalarAdapters)
        // A missing "__typename" throws here via `!!`, after soundFields has already been read.
        return SoundItem(
            typename = _typename!!,
            soundFields = soundFields
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: SoundItem) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)

        CategoryFieldsAdapter.b(writer, customScalarAdapters, value.soundFields)
    }
}
