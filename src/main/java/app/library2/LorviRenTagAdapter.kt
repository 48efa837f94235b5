package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object LorviRenTagAdapter : b_2<LorviRenTagFields> {
    /**
     * Reads the object twice: once for its own fields, then once more for the entry fragment.
     */
    override fun a(reader: f_2, customScalarAdapters: z_2): LorviRenTagFields {
        var typename: String? = null
        var tag: String? = null
        var subTags: List<String?>? = null
        var sentiment: List<String?>? = null
        var subscriptionStatus: List<String?>? = null
        loop@while (true) {
            // Branches follow RESPONSE_NAMES order: 0 is __typename through 4 subscriptionStatus.
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> typename = d_2.a.a(reader, customScalarAdapters)
                1 -> tag = d_2.i.a(reader, customScalarAdapters)
                2 -> subTags =
                    d_2.b(d_2.a(d_2.i)).a(reader, customScalarAdapters)
                3 -> sentiment =
                    d_2.b(d_2.a(d_2.i)).a(reader, customScalarAdapters)
                4 -> subscriptionStatus =
                    d_2.b(d_2.a(d_2.i)).a(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // The entry fragment is read from the same object, so start over.
        reader.j()
        val entryFields = EntryFieldsAdapter.a(reader, customScalarAdapters)

        // __typename!! throws NullPointerException when the object has no "__typename"; the other
        // own fields may stay null.
        return LorviRenTagFields(
            __typename = typename!!,
            tag = tag,
            subTags = subTags,
            sentiment = sentiment,
            subscriptionStatus = subscriptionStatus,
            entryFields = entryFields
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: LorviRenTagFields
    ) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.__typename)
        writer.u("tag")
        d_2.i.b(writer, customScalarAdapters, value.tag)
        writer.u("subTags")
        d_2.b(d_2.a(d_2.i)).b(writer, customScalarAdapters, value.subTags)
        writer.u("sentiment")
        d_2.b(d_2.a(d_2.i)).b(writer, customScalarAdapters, value.sentiment)
        writer.u("subscriptionStatus")
        d_2.b(d_2.a(d_2.i)).b(
            writer,
            customScalarAdapters,
            value.subscriptionStatus
        )
        // No name is written first, so the entry fragment's fields land in the same object as the
        // ones above.
        EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)
    }

    private val RESPONSE_NAMES = listOf("__typename", "tag", "subTags", "sentiment", "subscriptionStatus")
}
