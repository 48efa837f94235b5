package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object AudioListFieldsAdapter : b_2<AudioListFields> {
    override fun a(reader: f_2, customScalarAdapters: z_2): AudioListFields {
        var filtersCollection: AudioListFields.FiltersCollection? = null
        var audioItemsCollection: AudioListFields.AudioItemsCollection? = null
        loop@while (true) {
            // 0 is "filtersCollection" and 1 is "audioItemsCollection", per RESPONSE_NAMES order.
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> filtersCollection =
                    d_2.b(d_2.c(ItemsAdapter2, false)).a(reader, customScalarAdapters)
                1 -> audioItemsCollection =
                    d_2.b(d_2.c(AudioItemsCollectionAdapter, false)).a(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // Both collections stay null when absent; unlike the items lists inside them, nothing here
        // throws.
        return AudioListFields(
            filtersCollection = filtersCollection,
            audioItemsCollection = audioItemsCollection,
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: AudioListFields) {
        // These adapter chains mirror the ones in a, so reading and writing use the same
        // nullability.
        writer.u("filtersCollection")
        d_2.b(d_2.c(ItemsAdapter2, false)).b(writer, customScalarAdapters, value.filtersCollection)
        writer.u("audioItemsCollection")
        d_2.b(d_2.c(AudioItemsCollectionAdapter, false)).b(writer, customScalarAdapters, value.audioItemsCollection)
    }

    private val RESPONSE_NAMES = listOf("filtersCollection", "audioItemsCollection")
}
