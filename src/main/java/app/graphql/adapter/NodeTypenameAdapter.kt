/*
 * Maps FindContainingSubcategoryQuery.Subcategory2: __typename plus containingSubcategoryFields,
 * which NamedIconAdapter decodes from the same JSON object. fromJson scans the object once for
 * __typename, rewinds, and hands the whole object to NamedIconAdapter, so the incoming reader must
 * be rewindable, as a buffered obj(true) reader is. toJson writes the two parts side by side in
 * one object.
 */
package app.graphql.adapter

import app.library2.NamedIconAdapter
import app.query.FindContainingSubcategoryQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object NodeTypenameAdapter : Adapter<FindContainingSubcategoryQuery.Subcategory2> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      FindContainingSubcategoryQuery.Subcategory2 {
    // A missing __typename leaves this null, and the !! below then throws a NullPointerException.
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Index 0 is __typename; anything else from selectName stops the first scan.
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // the fragment is read from the start of the same object
    reader.rewind()
    // Because of the rewind, NamedIconAdapter starts again at the first field of the object and so
    // can read fields the first scan went over.
    val containingSubcategoryFields = NamedIconAdapter.fromJson(reader, customScalarAdapters)
    return FindContainingSubcategoryQuery.Subcategory2(
      __typename = __typename!!,
      containingSubcategoryFields = containingSubcategoryFields
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: FindContainingSubcategoryQuery.Subcategory2
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment adds its fields to the object the caller opened; it does not start a nested
    // object.
    NamedIconAdapter.toJson(writer, customScalarAdapters, value.containingSubcategoryFields)
  }
}
