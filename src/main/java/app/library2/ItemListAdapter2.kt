package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemListAdapter2 : Adapter<FiltersCollection> {
  private val RESPONSE_NAMES = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      FiltersCollection {
    var items: List<CategoryRef?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> items = ItemAdapter.obj(true).nullable().list()
            .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // items is required, and a response without it throws NullPointerException here. Null entries
    // inside the list are kept.
    return FiltersCollection(
        items = items!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: FiltersCollection
  ) {
    writer.name("items")
    ItemAdapter.obj(true).nullable().list().toJson(writer,
        customScalarAdapters, value.items)
  }
}
