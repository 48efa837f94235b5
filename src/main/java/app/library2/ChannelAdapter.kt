/*
 * Converts one response object between JSON and CategoryFields in both directions. fromJson first
 * reads the nine listed fields and hands each nested collection object to its own adapter. It then
 * rewinds and lets TypenameFragmentAdapter read the same object a second time into entryFields.
 * toJson writes the same fields in the same order and then lets TypenameFragmentAdapter add its
 * keys to that same object. Neither method begins or ends the surrounding JSON object; the caller
 * does that.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChannelAdapter : Adapter<CategoryFields> {
  /**
   * The when branches in fromJson are keyed to positions in this list, since selectName returns
   * the index of the matched name. Inserting or reordering a name means renumbering every branch
   * after it.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
      "title",
      "description",
      "devCode",
      "soundsCollection",
      "tracksCollection",
      "channelsCollection",
      "colorsCollection",
      "subcategoriesCollection"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoryFields {
    // Every field starts null, so a key that never appears in the JSON stays null; only typename
    // is later forced to be non-null.
    var typename: String? = null
    var title: String? = null
    var description: String? = null
    var devCode: String? = null
    var soundsCollection: CategoryFields.SoundsCollection? = null
    var tracksCollection: CategoryFields.TracksCollection? = null
    var channelsCollection: CategoryFields.ChannelsCollection? = null
    var colorsCollection: CategoryFields.ColorsCollection? = null
    var subcategoriesCollection: CategoryFields.SubcategoriesCollection? = null
    // Fields are read in whatever order the JSON has them. The loop ends when selectName returns
    // anything other than 0 to 8. If a key repeats, the later value overwrites the earlier one.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> devCode = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // obj() wraps the element adapter with the nested object's begin and end, and nullable()
        // turns a JSON null into a Kotlin null.
        4 -> soundsCollection =
            ItemsListAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        5 -> tracksCollection =
            ItemsAdapter4.obj().nullable().fromJson(reader, customScalarAdapters)
        6 -> channelsCollection =
            ChannelItemsAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        7 -> colorsCollection =
            ItemsDataAdapter2.obj().nullable().fromJson(reader, customScalarAdapters)
        8 -> subcategoriesCollection =
            SubcategoriesAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment fields are read from the same object again
    reader.rewind()
    // This must come after the rewind above: the fragment adapter then reads from the object's
    // first key and sees the fields the loop already consumed.
    val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    // typename!! throws NullPointerException when the object had no __typename key, even though
    // both read passes have already run.
    return CategoryFields(
        __typename = typename!!,
        title = title,
        description = description,
        devCode = devCode,
        soundsCollection = soundsCollection,
        tracksCollection = tracksCollection,
        channelsCollection = channelsCollection,
        colorsCollection = colorsCollection,
        subcategoriesCollection = subcategoriesCollection,
        entryFields = entryFields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoryFields,
  ) {
    // Each key is written even when its value is null, as a JSON null through the nullable
    // adapters, so the output always carries all nine names.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("description")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("devCode")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.devCode)
    writer.name("soundsCollection")
    ItemsListAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.soundsCollection)
    writer.name("tracksCollection")
    ItemsAdapter4.obj().nullable().toJson(writer, customScalarAdapters, value.tracksCollection)
    writer.name("channelsCollection")
    ChannelItemsAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.channelsCollection)
    writer.name("colorsCollection")
    ItemsDataAdapter2.obj().nullable().toJson(writer, customScalarAdapters,
        value.colorsCollection)
    writer.name("subcategoriesCollection")
    SubcategoriesAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.subcategoriesCollection)
    // No name call comes first: the fragment adapter writes its keys straight into the object that
    // is already open, which mirrors the second read pass in fromJson.
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
