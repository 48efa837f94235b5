/*
 * Writes the variables of RoutineEditViewQuery as the fields id, preview and contentLimit, in that
 * order. It works in one direction only: fromJson always throws IllegalStateException, so this
 * adapter must never be used to read JSON.
 */
package app.graphql.adapter

import app.query.RoutineEditViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object ContentIdVariablesAdapter : Adapter<RoutineEditViewQuery> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RoutineEditViewQuery {
    throw IllegalStateException("Input type used in output position")
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RoutineEditViewQuery
  ) {
    // Each value goes through a non-nullable scalar adapter, so all three variables always appear
    // in the output and none is left out.
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("preview")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
    writer.name("contentLimit")
    IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)
  }
}
