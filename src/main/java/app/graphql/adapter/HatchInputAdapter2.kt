/*
 * Serializes FindContainingChannelQuery's variables as JSON name/value pairs. Reading through it
 * is not supported.
 */
package app.graphql.adapter

import app.query.FindContainingChannelQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object HatchInputAdapter2 : Adapter<FindContainingChannelQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      FindContainingChannelQuery {
    // Throws on every call, so this adapter must never be handed a response to parse.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      value: FindContainingChannelQuery) {
    // The caller must already have opened a JSON object. The integer limits and the preview flag
    // go through non-null adapters, so every key gets a value.
    writer.name("hatchId")
    IntAdapter.toJson(writer, customScalarAdapters, value.hatchId)
    writer.name("contentLimit")
    IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)
    writer.name("linkingParentLimit")
    IntAdapter.toJson(writer, customScalarAdapters, value.linkingParentLimit)
    writer.name("preview")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
  }
}
