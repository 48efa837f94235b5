/*
 * Converts the AudiolightComboList object of GetAudioLightComboListQuery by reading the same JSON
 * object twice. The first pass picks out __typename and the optional combosCollection. After
 * reader.rewind(), TypenameFragmentAdapter reads the object again to build entryFields. Writing
 * follows the same steps: the two named fields first, then the fragment's own fields into the same
 * object. The rewind needs a buffered reader, which AudiolightComboListAdapter supplies by
 * wrapping this adapter with obj(true).
 */
package app.graphql.adapter

import app.library2.TypenameFragmentAdapter
import app.query.GetAudioLightComboListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CombosCollectionAdapter : Adapter<GetAudioLightComboListQuery.AudiolightComboList> {
    private val RESPONSE_NAMES = listOf(
        "__typename",
        "combosCollection"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetAudioLightComboListQuery.AudiolightComboList {
        var __typename: String? = null

        var combosCollection: GetAudioLightComboListQuery.CombosCollection? = null

        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                // ComboItemsAdapter is wrapped with an unbuffered obj() and with nullable(), so
                // combosCollection may be null.
                1 -> combosCollection = ComboItemsAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)

        // __typename!! throws when the key was missing; combosCollection stays nullable.
        return GetAudioLightComboListQuery.AudiolightComboList(
            __typename = __typename!!,
            combosCollection = combosCollection,
            entryFields = entryFields
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetAudioLightComboListQuery.AudiolightComboList) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        writer.name("combosCollection")
        ComboItemsAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.combosCollection)

        // The fragment writes straight into the open object with no key of its own, so its fields
        // sit beside __typename and combosCollection.
        TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
    }
}
