/*
 * Reads and writes the one-key wrapper object whose items array becomes
 * CategoryFields.ChannelsCollection, with FragmentTypenameAdapter handling each array element.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChannelItemsAdapter : Adapter<CategoryFields.ChannelsCollection> {
  private val RESPONSE_NAMES: List<String> = listOf(
      "items"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoryFields.ChannelsCollection {
    var items: List<CategoryFields.Item2?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // list() reads the whole array, and nullable() lets any element be null. The true flag
        // makes obj buffer each element object so the element adapter can rewind inside it.
        0 -> items = FragmentTypenameAdapter.obj(true).nullable().list()
            .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // items!! throws NullPointerException if the items key never appeared; an empty array gives an
    // empty list.
    return CategoryFields.ChannelsCollection(
        items = items!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoryFields.ChannelsCollection,
  ) {
    writer.name("items")
    FragmentTypenameAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
  }
}
