/*
 * Maps FindContainingSubcategoryQuery.Subcategory3: __typename plus containingSubcategoryFields,
 * which NamedIconAdapter takes from the same JSON object. fromJson reads the object for
 * __typename, rewinds, and reads it again through NamedIconAdapter, so the reader passed in must
 * allow rewinding, as a buffered obj(true) reader does. toJson writes everything into one flat
 * object.
 */
package app.graphql.adapter

import app.library2.NamedIconAdapter
import app.query.FindContainingSubcategoryQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object TypenameFragmentAdapter : Adapter<FindContainingSubcategoryQuery.Subcategory3> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      FindContainingSubcategoryQuery.Subcategory3 {
    // Remains null if no __typename field is present, and the !! below then throws a
    // NullPointerException.
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // selectName gives 0 for __typename; any other result ends the first pass.
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // the fragment is read from the start of the same object
    reader.rewind()
    // The rewind above lets NamedIconAdapter see the object from its first field, including any
    // fields the first pass went over.
    val containingSubcategoryFields = NamedIconAdapter.fromJson(reader, customScalarAdapters)
    return FindContainingSubcategoryQuery.Subcategory3(
      __typename = __typename!!,
      containingSubcategoryFields = containingSubcategoryFields
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: FindContainingSubcategoryQuery.Subcategory3
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // After __typename, the fragment's fields are written directly into the same object.
    NamedIconAdapter.toJson(writer, customScalarAdapters, value.containingSubcategoryFields)
  }
}
