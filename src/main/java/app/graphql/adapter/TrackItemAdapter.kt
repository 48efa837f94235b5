/*
 * Converts a GetContentByHatchIdQuery.TrackItem by reading one JSON object twice. The first pass
 * takes __typename. After reader.rewind(), HatchItemAdapter reads the same object again to build
 * trackFields. TrackItemsAdapter wraps this adapter with obj(true), which buffers each item so the
 * rewind can go back.
 */
package app.graphql.adapter

import app.library2.HatchItemAdapter
import app.query.GetContentByHatchIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TrackItemAdapter : Adapter<GetContentByHatchIdQuery.TrackItem> {
    private val RESPONSE_NAMES = listOf(
        "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetContentByHatchIdQuery.TrackItem {
        var __typename: String? = null

        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        val trackFields = HatchItemAdapter.fromJson(reader, customScalarAdapters)

        // __typename!! throws if the object lacked that key, so every TrackItem carries a type
        // name.
        return GetContentByHatchIdQuery.TrackItem(
            __typename = __typename!!,
            trackFields = trackFields
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetContentByHatchIdQuery.TrackItem) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // HatchItemAdapter writes its fields into the same object, with no key of its own, right
        // after __typename.
        HatchItemAdapter.toJson(writer, customScalarAdapters, value.trackFields)
    }
}
