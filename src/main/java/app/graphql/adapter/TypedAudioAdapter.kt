/*
 * Builds a GetAudioListQuery.AudioList from one JSON object by reading it twice. The first pass
 * reads only its __typename; after a rewind, the whole object is read again through
 * AudioListFieldsAdapter. Rewinding needs a buffered reader, which AudioListAdapter supplies by
 * wrapping this adapter with obj(true). On output, the typename and the fragment's fields are
 * written into the same object, with no nested key.
 */
package app.graphql.adapter

import app.library2.AudioListFieldsAdapter
import app.query.GetAudioListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypedAudioAdapter : Adapter<GetAudioListQuery.AudioList> {
    private val RESPONSE_FIELDS = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetAudioListQuery.AudioList {
        var typename: String? = null
        while (true) {
            // Any result other than 0 ends this first pass. The fragment adapter reads the
            // remaining fields after the rewind.
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind so the fragment fields are read from the same object
        reader.rewind()
        val audioListFields = AudioListFieldsAdapter.fromJson(reader, customScalarAdapters)
        // The !! throws NullPointerException when the object had no __typename.
        return GetAudioListQuery.AudioList(typename!!, audioListFields)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetAudioListQuery.AudioList
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // The fragment writes its fields directly after __typename, in the object the caller has
        // open.
        AudioListFieldsAdapter.toJson(writer, customScalarAdapters, value.audioListFields)
    }
}
