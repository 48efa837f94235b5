package app.library2

import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters
import json.JsonReader
import json.JsonWriter

/**
 * Reads an object of the form {"items": [...]}. The list is required, but any of its entries may
 * be null.
 */
object ChannelItemsAdapter : Adapter<CategoryFields.ChannelsCollection> {
  private val RESPONSE_NAMES: List<String> = listOf(
      "items"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoryFields.ChannelsCollection {
    var items: List<CategoryFields.Item?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Each entry is read through FragmentTypenameAdapter, wrapped with true.
        0 -> items = Adapters.list(Adapters.nullable(Adapters.obj(FragmentTypenameAdapter, true)))
            .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // items!! throws when the "items" key was missing. An empty list is kept as it is.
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
    Adapters.list(Adapters.nullable(Adapters.obj(FragmentTypenameAdapter,
        true))).toJson(writer, customScalarAdapters, value.items)
  }
}
