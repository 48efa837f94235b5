/*
 * Writes the variables of GetCategoriesQuery as ids, preview, contentLimit and categoryLimit, in
 * that order, and never opens an object of its own. fromJson always throws IllegalStateException,
 * so the adapter can only write.
 */
package app.graphql.adapter

import app.query.GetCategoriesQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

public object ContentQueryVariablesAdapter : Adapter<GetCategoriesQuery> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetCategoriesQuery {
    throw IllegalStateException("Input type used in output position")
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetCategoriesQuery
  ) {
    writer.name("ids")
    // StringAdapter.list() writes ids as a JSON array of non-null strings; an empty list is
    // written as [].
    StringAdapter.list().toJson(writer, customScalarAdapters, value.ids)
    writer.name("preview")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
    writer.name("contentLimit")
    IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)
    // categoryLimit is an integer separate from contentLimit, and both are always written.
    writer.name("categoryLimit")
    IntAdapter.toJson(writer, customScalarAdapters, value.categoryLimit)
  }
}
