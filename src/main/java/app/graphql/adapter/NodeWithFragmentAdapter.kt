/*
 * Parses GetContentByHatchIdQuery.ChannelItem by reading only __typename, then rewinding and
 * letting HatchAdapter2 parse the whole object into channelFieldsWithTracks. toJson writes
 * __typename and then HatchAdapter2's keys into the same object.
 */
package app.graphql.adapter

import app.library2.HatchAdapter2
import app.query.GetContentByHatchIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object NodeWithFragmentAdapter : Adapter<GetContentByHatchIdQuery.ChannelItem> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetContentByHatchIdQuery.ChannelItem {
        var _typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        // The reader must support rewinding, as the buffered reader that obj(true) creates does.
        // HatchAdapter2 reads the object again from its first key.
        val channelFieldsWithTracks = HatchAdapter2.fromJson(reader, customScalarAdapters)
        // An object without __typename makes the !! throw here.
        return GetContentByHatchIdQuery.ChannelItem(
            __typename = _typename!!,
            channelFieldsWithTracks = channelFieldsWithTracks
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetContentByHatchIdQuery.ChannelItem) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        HatchAdapter2.toJson(writer, customScalarAdapters, value.channelFieldsWithTracks)
    }
}
