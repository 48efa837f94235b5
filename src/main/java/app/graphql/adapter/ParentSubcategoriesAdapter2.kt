/*
 * Maps FindContainingSubcategoryQuery's Channel to and from JSON: a single nullable
 * "parentSubcategories" object, read and written by SubcategoryCollectionAdapter. ChannelsAdapter
 * uses this adapter for each entry of its "channels" array.
 */
package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery.Channel
import app.query.FindContainingSubcategoryQuery.ParentSubcategories1
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ParentSubcategoriesAdapter2 : Adapter<Channel> {
  private val RESPONSE_NAMES = listOf("parentSubcategories")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Channel {
    var _parentSubcategories: ParentSubcategories1? = null
    loop@ while (true) {
      // Unlike the required lists in the other adapters, this field has no !!, so a missing key
      // simply leaves it null.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _parentSubcategories = SubcategoryCollectionAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break@loop
      }
    }
    return Channel(
      parentSubcategories = _parentSubcategories
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      value: Channel) {
    // The key is always written, with JSON null when parentSubcategories is null.
    writer.name("parentSubcategories")
    SubcategoryCollectionAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.parentSubcategories)
  }
}
