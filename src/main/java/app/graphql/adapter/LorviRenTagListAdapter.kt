/*
 * Reads lorviRenTagList with the adapter held in TaggedEntityAdapter.instance, wrapped in
 * obj(true) so the nested object is buffered in memory before it is decoded, and in nullable() so
 * JSON null maps to null. toJson mirrors this and always emits the field name before the value.
 */
package app.graphql.adapter

import app.query.GetLorviRenTagListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

/**
 * Root data of GetLorviRenTagListQuery, with the single nullable field lorviRenTagList.
 */
public object LorviRenTagListAdapter : Adapter<GetLorviRenTagListQuery.Data> {
  /**
   * selectName returns 0 when the next field is lorviRenTagList.
   */
  private val RESPONSE_NAMES: List<String> = listOf("lorviRenTagList")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetLorviRenTagListQuery.Data {
    // Left null when the field is absent, so a missing field and an explicit null give the same
    // Data.
    var _lorviRenTagList: GetLorviRenTagListQuery.LorviRenTagList? = null
    // Any result other than 0 ends the loop and leaves the object's fields behind.
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _lorviRenTagList =
            TaggedEntityAdapter.instance.obj(true).nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // The value may be null; Data accepts a null lorviRenTagList.
    return GetLorviRenTagListQuery.Data(_lorviRenTagList)
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetLorviRenTagListQuery.Data
  ) {
    writer.name("lorviRenTagList")
    // A null lorviRenTagList is written as JSON null.
    TaggedEntityAdapter.instance.obj(true).nullable().toJson(writer,
        customScalarAdapters, value.lorviRenTagList)
  }
}
