/*
 * Converts one category-data entry, GetCategoryDataQuery.Item4, between JSON and Kotlin. fromJson
 * reads __typename plus six optional fields, delegating icon, channelsCollection and
 * tracksCollection to their own object adapters. It then rewinds and runs TypenameFragmentAdapter
 * over the same object to fill entryFields. toJson writes the same keys in list order and finishes
 * with the fragment's keys.
 */
package app.graphql.adapter

import app.library2.TypenameFragmentAdapter
import app.query.GetCategoryDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChannelDetailsAdapter : Adapter<GetCategoryDataQuery.Item4> {
    /**
     * The branches in fromJson match these positions (0 for "__typename" through 6 for
     * "tracksCollection"), so adding or reordering entries requires renumbering the branches.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename",
        "icon",
        "name",
        "description",
        "beta",
        "channelsCollection",
        "tracksCollection"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCategoryDataQuery.Item4 {
        var _typename: String? = null
        var _icon: GetCategoryDataQuery.Icon? = null
        var _name: String? = null
        var _description: String? = null
        var _beta: Boolean? = null
        var _channelsCollection: GetCategoryDataQuery.ChannelsCollection? = null
        var _tracksCollection: GetCategoryDataQuery.TracksCollection? = null
        // For example "beta": true selects index 4 and sets _beta to true, while "beta": null
        // gives null, the same as a missing key. A result with no branch ends the loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _icon = LinkUrlAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                2 -> _name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                3 -> _description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                4 -> _beta = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                5 -> _channelsCollection = CollectionItemsAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                6 -> _tracksCollection = FeedItemsAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        // The caller must pass a reader that can rewind, such as the buffered one that obj(true)
        // provides. Otherwise the fragment cannot re-read the object.
        val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
        // Only __typename is required, and the !! throws a NullPointerException when it is absent.
        return GetCategoryDataQuery.Item4(
            __typename = _typename!!,
            icon = _icon,
            name = _name,
            description = _description,
            beta = _beta,
            channelsCollection = _channelsCollection,
            tracksCollection = _tracksCollection,
            entryFields = entryFields
        )
    }

    /**
     * The six nullable fields are written even when null, so a key that was absent on input comes
     * out as an explicit JSON null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCategoryDataQuery.Item4) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("icon")
        LinkUrlAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.icon)
        writer.name("name")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("description")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
        writer.name("beta")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.beta)
        writer.name("channelsCollection")
        CollectionItemsAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.channelsCollection)
        writer.name("tracksCollection")
        FeedItemsAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.tracksCollection)
        // No name precedes this call because the fragment writes its keys straight into the
        // current object.
        TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
    }
}
