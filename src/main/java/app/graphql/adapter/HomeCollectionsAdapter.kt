package app.graphql.adapter

import app.query.GetCategoryDataQuery
import graphql.json.JsonReader2
import graphql.json.JsonWriter
import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters

public object HomeCollectionsAdapter: Adapter<GetCategoryDataQuery.Data> {
    /**
     * The when branches match by position in this list, from 0 soundCollection to 4
     * subcategoryCollection. Reordering or inserting a name shifts every later branch.
     */
    private val RESPONSE_FIELDS: List<String> = listOf(
        "soundCollection",
        "trackCollection",
        "channelCollection",
        "colorCollection",
        "subcategoryCollection",
    )

    public override fun fromJson(reader: JsonReader2, customScalarAdapters: CustomScalarAdapters): GetCategoryDataQuery.Data {
        var soundCollection: GetCategoryDataQuery.SoundCollection? = null
        var trackCollection: GetCategoryDataQuery.TrackCollection? = null
        var channelCollection: GetCategoryDataQuery.ChannelCollection? = null
        var colorCollection: GetCategoryDataQuery.ColorCollection? = null
        var subcategoryCollection: GetCategoryDataQuery.SubcategoryCollection? = null
        // All five collections are optional. An absent key leaves its variable null, and no !! is
        // applied, so a partial response still builds Data. A repeated key keeps its last value.
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Each branch must use the same adapter as the matching key in toJson. For
                // example, key 3 "colorCollection" pairs with ColorItemsAdapter2 on both sides.
                0 ->
                        soundCollection =
                        Adapters.nullable(Adapters.obj(ItemsListAdapter2)).fromJson(reader,
                                customScalarAdapters) as GetCategoryDataQuery.SoundCollection?
                1 ->
                        trackCollection =
                        Adapters.nullable(Adapters.obj(SoundItemsAdapter2)).fromJson(reader,
                                customScalarAdapters) as GetCategoryDataQuery.TrackCollection?
                2 ->
                        channelCollection =
                        Adapters.nullable(Adapters.obj(ItemsAdapter5)).fromJson(reader,
                                customScalarAdapters) as GetCategoryDataQuery.ChannelCollection?
                3 ->
                        colorCollection =
                        Adapters.nullable(Adapters.obj(ColorItemsAdapter2)).fromJson(reader,
                                customScalarAdapters) as GetCategoryDataQuery.ColorCollection?
                4 ->
                        subcategoryCollection =
                        Adapters.nullable(Adapters.obj(ItemsPageAdapter)).fromJson(reader, customScalarAdapters)
                        as GetCategoryDataQuery.SubcategoryCollection?
                else -> break
            }
        }
        return GetCategoryDataQuery.Data(
            soundCollection = soundCollection,
            trackCollection = trackCollection,
            channelCollection = channelCollection,
            colorCollection = colorCollection,
            subcategoryCollection = subcategoryCollection
        )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCategoryDataQuery.Data) {
        // Writes all five keys, null collections included, in the same order as RESPONSE_FIELDS.
        writer.name("soundCollection")
        Adapters.nullable(Adapters.obj(ItemsListAdapter2)).toJson(writer, customScalarAdapters,
                value.soundCollection)
        writer.name("trackCollection")
        Adapters.nullable(Adapters.obj(SoundItemsAdapter2)).toJson(writer, customScalarAdapters,
                value.trackCollection)
        writer.name("channelCollection")
        Adapters.nullable(Adapters.obj(ItemsAdapter5)).toJson(writer, customScalarAdapters,
                value.channelCollection)
        writer.name("colorCollection")
        Adapters.nullable(Adapters.obj(ColorItemsAdapter2)).toJson(writer, customScalarAdapters,
                value.colorCollection)
        writer.name("subcategoryCollection")
        Adapters.nullable(Adapters.obj(ItemsPageAdapter)).toJson(writer, customScalarAdapters,
                value.subcategoryCollection)
    }
}
