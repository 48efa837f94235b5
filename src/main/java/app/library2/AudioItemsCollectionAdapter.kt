package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object AudioItemsCollectionAdapter : b_2<AudioListFields.AudioItemsCollection> {
    override fun a(
        reader: f_2,
        customScalarAdapters: z_2
    ): AudioListFields.AudioItemsCollection {
        var items: List<AudioListFields.Item1?>? = null
        loop@while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> items = d_2.a(d_2.b(d_2.c(ItemAdapter2, true)))
                    .a(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // If branch 0 never ran, items is still null and the !! throws NullPointerException; only
        // the entries may be null.
        return AudioListFields.AudioItemsCollection(
            items = items!!
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: AudioListFields.AudioItemsCollection
    ) {
        // The adapter chain here must match the one in a so writing and reading agree.
        writer.u("items")
        d_2.a(d_2.b(d_2.c(ItemAdapter2, true)))
            .b(writer, customScalarAdapters, value.items)
    }

    private val RESPONSE_NAMES = listOf("items")
}
