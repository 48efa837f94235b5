/*
 * Maps the additionalPhotosCollection object of ChannelFieldsWithTracks, whose only key is items,
 * an array whose elements UrlAdapter2 reads and writes. fromJson expects an object that is already
 * open, and toJson writes no braces of its own.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object ItemsCollectionAdapter2 : Adapter<ChannelFieldsWithTracks.AdditionalPhotosCollection> {
  private val RESPONSE_FIELDS: List<String> = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ChannelFieldsWithTracks.AdditionalPhotosCollection {
    // items is required, so a missing key makes items!! throw NullPointerException. Elements may
    // still be null, as List<ChannelFieldsWithTracks.Item3?> allows.
    var items: List<ChannelFieldsWithTracks.Item3?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_FIELDS)) {
        // list() reads the JSON array one element at a time. Each element passes through
        // nullable() and then obj(), unbuffered here, into UrlAdapter2.
        0 -> items = UrlAdapter2.obj().nullable().list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    return ChannelFieldsWithTracks.AdditionalPhotosCollection(
      items = items!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ChannelFieldsWithTracks.AdditionalPhotosCollection
  ) {
    writer.name("items")
    UrlAdapter2.obj().nullable().list().toJson(writer, customScalarAdapters,
        value.items)
  }
}
