/*
 * Serializes the variables of GetFeaturedAudioListQuery as JSON name/value pairs. It only writes;
 * reading through it throws.
 */
package app.graphql.adapter

import app.query.GetFeaturedAudioListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ContentRequestInputAdapter : Adapter<GetFeaturedAudioListQuery> {
  /**
   * Every call throws IllegalStateException whatever the reader holds, so this adapter cannot
   * parse a response.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFeaturedAudioListQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      value: GetFeaturedAudioListQuery) {
    // Names are written without opening an object, so the caller must already have begun one. The
    // three pairs come out in this fixed order, each through a non-null adapter.
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("preview")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
    writer.name("contentLimit")
    IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)
  }
}
