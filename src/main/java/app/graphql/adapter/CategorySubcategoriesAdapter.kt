/*
 * Converts a JSON object holding one "subcategories" array to and from a SubcategoryCollection3,
 * and hands each array entry to TypenameFragmentAdapter. The reader must already be inside the
 * object, because neither method opens or closes braces. Reading pulls names with selectName until
 * a result other than 0 comes back, and writing emits only the single field.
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

public object CategorySubcategoriesAdapter: Adapter<FindContainingSubcategoryQuery.SubcategoryCollection3> {
  private val RESPONSE_NAMES: List<String> = listOf("subcategories")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      FindContainingSubcategoryQuery.SubcategoryCollection3 {
    var subcategories: List<FindContainingSubcategoryQuery.Subcategory3?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The list itself must be present, while any entry may be JSON null; obj(true) asks for
        // the buffered object form of the element adapter.
        0 -> subcategories = TypenameFragmentAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If "subcategories" never appeared, the variable is still null here and the !! throws instead
    // of building an object.
    return FindContainingSubcategoryQuery.SubcategoryCollection3(
      subcategories = subcategories!!
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: FindContainingSubcategoryQuery.SubcategoryCollection3,
  ) {
    writer.name("subcategories")
    
    TypenameFragmentAdapter.obj(true).nullable().list().toJson(writer,
        customScalarAdapters, value.subcategories)
  }
}
