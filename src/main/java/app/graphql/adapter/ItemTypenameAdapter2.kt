/*
 * Maps FindContainingSubcategoryQuery.Subcategory1: its __typename plus
 * containingSubcategoryFields, which NamedIconAdapter reads from the same JSON object. fromJson
 * reads the object twice, first for __typename and then from the start for the fragment, so the
 * reader it gets must support rewind, which a buffered obj(true) reader provides. toJson writes
 * both parts flat into one object.
 */
package app.graphql.adapter

import app.library2.NamedIconAdapter
import app.query.FindContainingSubcategoryQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object ItemTypenameAdapter2 : Adapter<FindContainingSubcategoryQuery.Subcategory1> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      FindContainingSubcategoryQuery.Subcategory1 {
    // If __typename never appears, this stays null and the !! in the constructor call throws a
    // NullPointerException.
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Only __typename is picked out; a selectName result other than 0 ends this first pass.
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // the fragment is read from the start of the same object
    reader.rewind()
    // This must come after the rewind; without it, NamedIconAdapter would start at the end of the
    // object and find no fields.
    val containingSubcategoryFields = NamedIconAdapter.fromJson(reader, customScalarAdapters)
    return FindContainingSubcategoryQuery.Subcategory1(
      __typename = __typename!!,
      containingSubcategoryFields = containingSubcategoryFields
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: FindContainingSubcategoryQuery.Subcategory1
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment's fields are written straight after __typename, inside the same object.
    NamedIconAdapter.toJson(writer, customScalarAdapters, value.containingSubcategoryFields)
  }
}
