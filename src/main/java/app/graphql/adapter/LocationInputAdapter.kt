/*
 * Serializes GetAppViewQuery's variables as JSON name/value pairs. Reading through it is not
 * supported.
 */
package app.graphql.adapter

import app.query.GetAppViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LocationInputAdapter : Adapter<GetAppViewQuery> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetAppViewQuery {
    // Every call throws, whatever the reader holds.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      value: GetAppViewQuery) {
    // Writes straight into an object the caller has already begun. The five pairs come out in this
    // order, and each value goes through a non-null adapter, so no key is written as null.
    writer.name("location")
    StringAdapter.toJson(writer, customScalarAdapters, value.location)
    writer.name("deviceDevCode")
    StringAdapter.toJson(writer, customScalarAdapters, value.deviceDevCode)
    writer.name("categoryLimit")
    IntAdapter.toJson(writer, customScalarAdapters, value.categoryLimit)
    writer.name("contentLimit")
    IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)
    writer.name("preview")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
  }
}
