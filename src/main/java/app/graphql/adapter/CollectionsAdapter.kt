/*
 * Converts FindContainingSubcategoryQuery.Data, which may hold four collections: tracks, channels,
 * sounds and colors. Each key's value goes to its own adapter wrapped with obj() and nullable(),
 * so any collection may be null or absent without failing the read. Writing emits all four keys in
 * the fixed RESPONSE_NAMES order, and a null collection is written as JSON null.
 */
package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CollectionsAdapter : Adapter<FindContainingSubcategoryQuery.Data> {
    /**
     * Each index is a when branch below: 0 is track, 1 is channel, 2 is sound and 3 is color.
     * Reordering this list without changing the branches would send values to the wrong adapters.
     */
    private val RESPONSE_NAMES = listOf(
        "trackCollection",
        "channelCollection",
        "soundCollection",
        "colorCollection"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FindContainingSubcategoryQuery.Data {
        // trackCollection2 holds the "trackCollection" value and trackCollection holds the
        // "channelCollection" value. The constructor call below maps them back by parameter name.
        var trackCollection2: FindContainingSubcategoryQuery.TrackCollection? = null

        var trackCollection: FindContainingSubcategoryQuery.ChannelCollection? = null

        var soundCollection: FindContainingSubcategoryQuery.SoundCollection? = null

        var colorCollection: FindContainingSubcategoryQuery.ColorCollection? = null

        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> trackCollection2 = TracksAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                1 -> trackCollection = ChannelsAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                // SoundsAdapter is reached through its instance property, unlike the other three
                // adapters, which are used directly.
                2 -> soundCollection = SoundsAdapter.instance.obj().nullable().fromJson(reader, customScalarAdapters)
                3 -> colorCollection = ColorsAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return FindContainingSubcategoryQuery.Data(
            trackCollection = trackCollection2,
            channelCollection = trackCollection,
            soundCollection = soundCollection,
            colorCollection = colorCollection
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FindContainingSubcategoryQuery.Data) {
        writer.name("trackCollection")
        TracksAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.trackCollection)

        writer.name("channelCollection")
        ChannelsAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.channelCollection)

        writer.name("soundCollection")
        SoundsAdapter.instance.obj().nullable().toJson(writer, customScalarAdapters, value.soundCollection)

        writer.name("colorCollection")
        ColorsAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.colorCollection)

    }
}
