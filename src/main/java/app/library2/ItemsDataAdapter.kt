/*
 * Converts the items list of ChannelFieldsWithTracks.SocialMediaHandlesCollection to and from
 * JSON, passing each element to LinkAdapter through the obj(), nullable() and list() wrappers.
 * Reading and writing both use the single name in RESPONSE_NAMES.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RedundantExplicitType", "RedundantNullableReturnType")
public object ItemsDataAdapter : Adapter<ChannelFieldsWithTracks.SocialMediaHandlesCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ChannelFieldsWithTracks.SocialMediaHandlesCollection {
    var _items: List<ChannelFieldsWithTracks.Item4?>? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Here obj() is not buffered, so LinkAdapter reads each element once. Null elements stay
        // null: [null, {…}] gives a two-entry list whose first entry is null.
        0 -> _items =
            LinkAdapter.obj().nullable().list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // If items never appeared, !! throws instead of returning an empty collection.
    return ChannelFieldsWithTracks.SocialMediaHandlesCollection(
      items = _items!!,
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ChannelFieldsWithTracks.SocialMediaHandlesCollection,
  ) {
    writer.name("items")
    // The wrappers match those in fromJson, so the written output reads back into the same shape.
    LinkAdapter.obj().nullable().list().toJson(writer,
        customScalarAdapters, value.items)
  }
}
