/*
 * Converts GetContentQuery data, four optional objects named sound, color, channel and track,
 * between JSON and a Data instance. Each field has its own adapter, wrapped with obj(true) for
 * buffering and with nullable(). Because of nullable(), a JSON null leaves the Kotlin value null,
 * and so does a field that never appears. Reading accepts the names in any order, but writing
 * always emits all four, in the order of RESPONSE_FIELDS.
 */
package app.graphql.adapter

import app.query.GetContentQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object MediaTracksAdapter : Adapter<GetContentQuery.Data> {
    /**
     * The position of each name here is the index matched by a when branch in fromJson. Reordering
     * this list without reordering the branches would send fields to the wrong adapter.
     */
    private val RESPONSE_FIELDS = listOf("sound", "color", "channel", "track")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetContentQuery.Data {
        var sound: GetContentQuery.Sound? = null
        var color: GetContentQuery.Color? = null
        var channel: GetContentQuery.Channel? = null
        var track: GetContentQuery.Track? = null

        while (true) {
            // For example, a response naming color then sound yields 1 and then 0, filling color
            // and then sound. Any result outside 0 to 3 ends the loop.
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> sound = TypenameDataAdapter.instance.obj(true).nullable().fromJson(reader, customScalarAdapters)
                1 -> color = TypedLinkAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                2 -> channel = TypedRefAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                3 -> track = TypedObjectAdapter.instance.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Fields that were never read reach the constructor as null.
        return GetContentQuery.Data(sound, color, channel, track)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetContentQuery.Data) {
        // Nulls are written out explicitly, so the output always carries all four keys.
        writer.name("sound")
        TypenameDataAdapter.instance.obj(true).nullable().toJson(writer, customScalarAdapters, value.sound)
        writer.name("color")
        TypedLinkAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.color)
        writer.name("channel")
        TypedRefAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.channel)
        writer.name("track")
        TypedObjectAdapter.instance.obj(true).nullable().toJson(writer, customScalarAdapters, value.track)
    }
}
