/*
 * Maps a JSON object with a single "subcategories" array onto a SubcategoryCollection, and lets
 * TypedNodeAdapter3 handle each entry. It reads from a reader that is already positioned inside
 * the object and writes the field without braces. Reading stops at the first selectName result
 * other than 0.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.query.FindContainingSubcategoryQuery

public object ChildCategoriesAdapter: Adapter<FindContainingSubcategoryQuery.SubcategoryCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("subcategories")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      FindContainingSubcategoryQuery.SubcategoryCollection {
    var subcategories: List<FindContainingSubcategoryQuery.Subcategory?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The adapter chain reads a non-null list of entries that may be null, each read through
        // the buffered form of TypedNodeAdapter3.
        0 -> subcategories = TypedNodeAdapter3.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A response without the "subcategories" name leaves the variable null, so the !! throws at
    // this point.
    return FindContainingSubcategoryQuery.SubcategoryCollection(
      subcategories = subcategories!!
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: FindContainingSubcategoryQuery.SubcategoryCollection,
  ) {
    writer.name("subcategories")
    
    TypedNodeAdapter3.obj(true).nullable().list().toJson(writer,
        customScalarAdapters, value.subcategories)
  }
}
