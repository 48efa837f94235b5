/*
 * Maps CategoryFields.SubcategoriesCollection to and from a JSON object with one subcategories
 * array, delegating each element to CategoryItemAdapter.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object SubcategoriesAdapter : Adapter<CategoryFields.SubcategoriesCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("subcategories")

  @Suppress("NAME_SHADOWING")
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CategoryFields.SubcategoriesCollection {
    var subcategories: List<CategoryFields.Subcategory?>? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // list() walks the array, and nullable() allows null elements. obj(true) buffers each
        // element so the rewind in CategoryItemAdapter can reread it for the fragment.
        0 -> subcategories =
            CategoryItemAdapter.obj(true).nullable().list().
            fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // subcategories!! throws if the key is missing; an empty array gives an empty list.
    return CategoryFields.SubcategoriesCollection(
      subcategories = subcategories!!
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoryFields.SubcategoriesCollection
  ) {
    writer.name("subcategories")
    // Writing uses the same chain, so null entries come out as JSON null and each non-null entry
    // as its own object.
    CategoryItemAdapter.obj(true).nullable().list().
        toJson(writer,
        customScalarAdapters, value.subcategories)
  }
}
