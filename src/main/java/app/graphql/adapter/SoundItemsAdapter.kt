package app.graphql.adapter

import app.query.GetContentByHatchIdQuery.SoundCollection
import app.query.GetContentByHatchIdQuery.SoundItem
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads the soundCollection of GetContentByHatchIdQuery. SearchCollectionsAdapter uses it for
 * index 0.
 */
object SoundItemsAdapter : b_2<SoundCollection> {
    private val RESPONSE_NAMES = listOf("soundItems")

    override fun a(reader: f_2, customScalarAdapters: z_2): SoundCollection {
        var _soundItems: List<SoundItem?>? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _soundItems = d_2.a(d_2.b(d_2.c(SoundTypenameAdapter, true))).a(reader, customScalarAdapters)
                else -> break
            }
        }
        // soundItems is required: `!!` throws when the key never appeared. Null elements and an
        // empty list are both accepted.
        return SoundCollection(
            soundItems = _soundItems!!
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: SoundCollection) {
        writer.u("soundItems")
        d_2.a(d_2.b(d_2.c(SoundTypenameAdapter, true))).b(writer, customScalarAdapters, value.soundItems)
    }
}
