/*
 * Reads a ChannelFieldsWithTracks.Item in two passes over one JSON object: first its "__typename",
 * then, after rewinding, the track fields through HatchItemAdapter. Writing mirrors this by
 * emitting the typename and then letting HatchItemAdapter add its fields to the same object, so
 * the fragment's fields sit flat beside "__typename" rather than under a nested key.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ContentAdapter : Adapter<ChannelFieldsWithTracks.Item> {

        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters
        ): ChannelFieldsWithTracks.Item {
            // Only __typename is read in this pass; all track data comes from HatchItemAdapter
            // after the reset.
            var typename: String? = null
            loop@ while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break@loop
                }
            }
            // The track fragment is read from the same object, so start over.
            reader.rewind()
            // The reader must be able to return to the start of this object, as a buffered reader
            // can, for this second pass to see the track fields.
            val trackFields = HatchItemAdapter.fromJson(reader, customScalarAdapters)

            // A missing "__typename" makes typename!! throw here, even though the track fields
            // were already read.
            return ChannelFieldsWithTracks.Item(
                __typename = typename!!,
                trackFields = trackFields,
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: ChannelFieldsWithTracks.Item
        ) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
            HatchItemAdapter.toJson(writer, customScalarAdapters, value.trackFields)
        }

        private val RESPONSE_NAMES = listOf("__typename")
}
