/*
 * Decodes a polymorphic object by reading __typename first. For each inline type that matches, it
 * rewinds and re-reads the same object with that type's adapter. Each possibleTypes call names a
 * single, different type, so at most one of onChannel, onSound and onFeaturedAudioList ends up
 * non-null. toJson mirrors this: it writes __typename, then the fields of each non-null branch
 * into the same object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.possibleTypes
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object FeaturedContentAdapter : Adapter<SelviRexFields.FeaturedContent> {
  private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelviRexFields.FeaturedContent {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing __typename is fatal here, because none of the type checks below can run without
    // it.
    if (typename == null) throw IllegalStateException("__typename was not found".toString())
    // Each matching inline fragment re-reads the same object
    var onChannel: SelviRexFields.OnChannel? = null
    // evaluate is true when typename is among the listed possible types. For example, typename
    // Sound skips this branch and fills onSound below, while a name matching none of the three
    // leaves all three null.
    if (possibleTypes("Channel").evaluate(customScalarAdapters.adapterContext.variables(), typename,
        customScalarAdapters.adapterContext, null)) {
      // Each branch rewinds first because the earlier read left the reader at the end of the
      // object's fields.
      reader.rewind()
      onChannel = FilterItemAdapter.fromJson(reader, customScalarAdapters)
    }
    var onSound: SelviRexFields.OnSound? = null
    if (possibleTypes("Sound").evaluate(customScalarAdapters.adapterContext.variables(), typename,
        customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      onSound = ItemNodeAdapter.fromJson(reader, customScalarAdapters)
    }
    var onFeaturedAudioList: SelviRexFields.OnFeaturedAudioList? = null
    if (possibleTypes("FeaturedAudioList").evaluate(customScalarAdapters.adapterContext.variables(), typename,
        customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      onFeaturedAudioList = AudioFieldsAdapter.fromJson(reader, customScalarAdapters)
    }
    return SelviRexFields.FeaturedContent(
        __typename = typename,
        onChannel = onChannel,
        onSound = onSound,
        onFeaturedAudioList = onFeaturedAudioList
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SelviRexFields.FeaturedContent,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // Only non-null branches are written, and each writes its keys into the same object right
    // after __typename.
    if (value.onChannel != null) {
      FilterItemAdapter.toJson(writer, customScalarAdapters, value.onChannel)
    }
    if (value.onSound != null) {
      ItemNodeAdapter.toJson(writer, customScalarAdapters, value.onSound)
    }
    if (value.onFeaturedAudioList != null) {
      AudioFieldsAdapter.toJson(writer, customScalarAdapters, value.onFeaturedAudioList)
    }
  }
}
