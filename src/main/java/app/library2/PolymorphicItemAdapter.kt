/*
 * Reads the polymorphic content object of PairFields by first finding __typename and then filling
 * one nullable branch for each type condition that typename satisfies. Each branch adapter rereads
 * the object from its start after a rewind, so the reader must support rewinding. On write,
 * __typename comes first and each non-null branch appends its fields to the same object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.possibleTypes
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object PolymorphicItemAdapter : Adapter<PairFields.Content> {
  private val RESPONSE_FIELDS: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PairFields.Content {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_FIELDS)) {
        // This pass reads only __typename; the branch adapters below read everything else.
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Make sure all required fields have been resolved
    if (typename == null) {
      // Here a missing __typename fails with IllegalStateException rather than the
      // NullPointerException the branch adapters raise, and it leaves the typename!! below unable
      // to fail.
      throw IllegalStateException("__typename was not found".toString())
    }
    // Each variant is read from the start of the object when the typename matches it
    var onChannel: PairFields.OnChannel? = null
    // These four checks are independent, not else-if. Every variant whose test passes is filled
    // after its own reader.rewind(), and the rest stay null.
    if (possibleTypes("Channel").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      onChannel = FilterWrapperAdapter.fromJson(reader, customScalarAdapters)
    }
    var onSound: PairFields.OnSound? = null
    // Worked case: typename Sound fails the Channel test above, passes this one so onSound comes
    // from CategoryAdapter, and fails Color and Track, leaving onChannel, onColor and onTrack
    // null.
    if (possibleTypes("Sound").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      onSound = CategoryAdapter.fromJson(reader, customScalarAdapters)
    }
    var onColor: PairFields.OnColor? = null
    if (possibleTypes("Color").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      onColor = TypenameAdapter4.fromJson(reader, customScalarAdapters)
    }
    var onTrack: PairFields.OnTrack? = null
    if (possibleTypes("Track").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      onTrack = EntryWrapperAdapter.fromJson(reader, customScalarAdapters)
    }
    return PairFields.Content(
      __typename = typename!!,
      onChannel = onChannel,
      onSound = onSound,
      onColor = onColor,
      onTrack = onTrack
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: PairFields.Content
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    // A null branch writes nothing; each non-null branch adds its fields to the current object
    // without a key of its own, in the same order the branches are read.
    if (value.onChannel != null) {
      FilterWrapperAdapter.toJson(writer, customScalarAdapters, value.onChannel)
    }
    if (value.onSound != null) {
      CategoryAdapter.toJson(writer, customScalarAdapters, value.onSound)
    }
    if (value.onColor != null) {
      TypenameAdapter4.toJson(writer, customScalarAdapters, value.onColor)
    }
    if (value.onTrack != null) {
      EntryWrapperAdapter.toJson(writer, customScalarAdapters, value.onTrack)
    }
  }
}
