package app.graphql.adapter

import app.library2.EntryFieldsAdapter
import app.query.GetAudioLightComboListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Holds the audiolightComboList object: its own two keys plus the fields that EntryFieldsAdapter
 * reads from the same reader.
 */
object CombosCollectionAdapter : b_2<GetAudioLightComboListQuery.AudiolightComboList> {
    /**
     * The list order must match the when branches below: 0 is "__typename" and 1 is
     * "combosCollection".
     */
    private val RESPONSE_NAMES = listOf(
        "__typename",
        "combosCollection"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetAudioLightComboListQuery.AudiolightComboList {
        var __typename: String? = null

        var combosCollection: GetAudioLightComboListQuery.CombosCollection? = null

        while(true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> __typename = d_2.a.a(reader, customScalarAdapters)
                1 -> combosCollection = d_2.b(d_2.c(ComboItemsAdapter, false)).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.j()
        val entryFields = EntryFieldsAdapter.a(reader, customScalarAdapters)

        // __typename!! throws if the loop ended without reading that key; combosCollection may
        // stay null.
        return GetAudioLightComboListQuery.AudiolightComboList(
            __typename = __typename!!,
            combosCollection = combosCollection,
            entryFields = entryFields
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetAudioLightComboListQuery.AudiolightComboList) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.__typename)

        writer.u("combosCollection")
        d_2.b(d_2.c(ComboItemsAdapter, false)).b(writer, customScalarAdapters, value.combosCollection)

        // Called with no key name of its own, right after the two named fields.
        EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)
    }
}
