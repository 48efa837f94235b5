/*
 * Writes the variables of GetChannelsQuery in the order ids, contentLimit, preview. Only writing
 * is supported: fromJson always throws IllegalStateException, so no JSON can be turned back into a
 * GetChannelsQuery here.
 */
package app.graphql.adapter

import app.query.GetChannelsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

public object PreviewVariablesAdapter : Adapter<GetChannelsQuery> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetChannelsQuery {
    throw IllegalStateException("Input type used in output position")
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetChannelsQuery
  ) {
    writer.name("ids")
    // ids is written as a JSON array of strings; for example, listOf("a", "b") becomes ["a","b"].
    StringAdapter.list().toJson(writer, customScalarAdapters, value.ids)
    writer.name("contentLimit")
    // Both remaining variables use non-nullable adapters, so they are always written.
    IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)
    writer.name("preview")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
  }
}
