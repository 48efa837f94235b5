/*
 * Reads and writes FindContainingChannelQuery.ThisTrack. fromJson takes __typename and the
 * optional "parentChannels" object, which goes through ChannelCollectionAdapter. It then rewinds
 * so HatchItemAdapter can parse the same object into trackFields. toJson writes both keys and then
 * HatchItemAdapter's keys into the same object.
 */
package app.graphql.adapter

import app.library2.HatchItemAdapter
import app.query.FindContainingChannelQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChannelWithParentsAdapter : Adapter<FindContainingChannelQuery.ThisTrack> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename",
        "parentChannels"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FindContainingChannelQuery.ThisTrack {
        var _typename: String? = null
        var _parentChannels: FindContainingChannelQuery.ParentChannels? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                // A null or missing "parentChannels" leaves _parentChannels null.
                1 -> _parentChannels = ChannelCollectionAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        // The reader must support rewinding, as the buffered reader from obj(true) does. All keys
        // are re-read here by HatchItemAdapter.
        val trackFields = HatchItemAdapter.fromJson(reader, customScalarAdapters)
        // A missing __typename makes the !! throw a NullPointerException.
        return FindContainingChannelQuery.ThisTrack(
            __typename = _typename!!,
            parentChannels = _parentChannels,
            trackFields = trackFields
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FindContainingChannelQuery.ThisTrack) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("parentChannels")
        ChannelCollectionAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.parentChannels)
        HatchItemAdapter.toJson(writer, customScalarAdapters, value.trackFields)
    }
}
