/*
 * Converts the top-level data of GetCategoryDataQuery, which holds five optional collections, each
 * handled by its own adapter. fromJson walks the object's keys once and stores each collection in
 * a local until the loop ends, then builds Data. Keys that never appear stay null. toJson writes
 * the five keys in the fixed order of RESPONSE_FIELDS, each as an object or null.
 */
package app.graphql.adapter

import app.query.GetCategoryDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object HomeCollectionsAdapter: Adapter<GetCategoryDataQuery.Data> {
    /**
     * The position of each name is the index that selectName returns, so this order must match the
     * when branches below; for example, colorCollection is index 3.
     */
    private val RESPONSE_FIELDS: List<String> = listOf(
        "soundCollection",
        "trackCollection",
        "channelCollection",
        "colorCollection",
        "subcategoryCollection",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCategoryDataQuery.Data {
        var soundCollection: GetCategoryDataQuery.SoundCollection? = null
        var trackCollection: GetCategoryDataQuery.TrackCollection? = null
        var channelCollection: GetCategoryDataQuery.ChannelCollection? = null
        var colorCollection: GetCategoryDataQuery.ColorCollection? = null
        var subcategoryCollection: GetCategoryDataQuery.SubcategoryCollection? = null
        while (true) {
            // Keys may arrive in any order, and each matched index fills one local; any result
            // outside 0 to 4 ends the loop.
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Each nested result is cast with as to the field's declared type. A null result
                // passes the cast, and a value of another type would throw ClassCastException.
                0 ->
                        soundCollection =
                        ItemsListAdapter2.obj().nullable().fromJson(reader,
                                customScalarAdapters) as GetCategoryDataQuery.SoundCollection?
                1 ->
                        trackCollection =
                        SoundItemsAdapter2.obj().nullable().fromJson(reader,
                                customScalarAdapters) as GetCategoryDataQuery.TrackCollection?
                2 ->
                        channelCollection =
                        ItemsAdapter5.obj().nullable().fromJson(reader,
                                customScalarAdapters) as GetCategoryDataQuery.ChannelCollection?
                3 ->
                        colorCollection =
                        ColorItemsAdapter2.obj().nullable().fromJson(reader,
                                customScalarAdapters) as GetCategoryDataQuery.ColorCollection?
                4 ->
                        subcategoryCollection =
                        ItemsPageAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                        as GetCategoryDataQuery.SubcategoryCollection?
                else -> break
            }
        }
        // Every field is nullable, so a response containing none of the five keys still yields
        // Data with all five fields null.
        return GetCategoryDataQuery.Data(
            soundCollection = soundCollection,
            trackCollection = trackCollection,
            channelCollection = channelCollection,
            colorCollection = colorCollection,
            subcategoryCollection = subcategoryCollection
        )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCategoryDataQuery.Data) {
        // Each key is written even when its value is null, so the output always carries all five
        // names.
        writer.name("soundCollection")
        ItemsListAdapter2.obj().nullable().toJson(writer, customScalarAdapters,
                value.soundCollection)
        writer.name("trackCollection")
        SoundItemsAdapter2.obj().nullable().toJson(writer, customScalarAdapters,
                value.trackCollection)
        writer.name("channelCollection")
        ItemsAdapter5.obj().nullable().toJson(writer, customScalarAdapters,
                value.channelCollection)
        writer.name("colorCollection")
        ColorItemsAdapter2.obj().nullable().toJson(writer, customScalarAdapters,
                value.colorCollection)
        writer.name("subcategoryCollection")
        ItemsPageAdapter.obj().nullable().toJson(writer, customScalarAdapters,
                value.subcategoryCollection)
    }
}
