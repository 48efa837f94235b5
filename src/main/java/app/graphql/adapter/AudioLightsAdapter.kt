/*
 * Converts the routineEditView object between JSON and RoutineEditView by reading its two nullable
 * fields, audioItems and lights, in one pass and writing them back in that fixed order. Each field
 * goes to its own adapter, wrapped in obj(true), which buffers the nested object, and in
 * nullable(), which maps JSON null to a Kotlin null.
 */
package app.graphql.adapter

import app.query.RoutineEditViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

public object AudioLightsAdapter : Adapter<RoutineEditViewQuery.RoutineEditView> {
  /**
   * selectName returns an index into this list: 0 means audioItems and 1 means lights.
   */
  private val RESPONSE_NAMES: List<String> = listOf("audioItems", "lights")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RoutineEditViewQuery.RoutineEditView {
    // A field that is missing from the JSON leaves its variable null, which gives the same result
    // as an explicit null.
    var _audioItems: RoutineEditViewQuery.AudioItems? = null
    var _lights: RoutineEditViewQuery.Lights? = null
    // The loop ends as soon as selectName gives anything other than 0 or 1.
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _audioItems =
            TypedReferenceAdapter.instance.obj(true).nullable().fromJson(reader,
            customScalarAdapters)
        // Because the lights object is buffered, TagTypenameAdapter can rewind it to read its
        // fragment fields.
        1 -> _lights =
            TagTypenameAdapter.obj(true).nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    return RoutineEditViewQuery.RoutineEditView(_audioItems, _lights)
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RoutineEditViewQuery.RoutineEditView
  ) {
    // There is no beginObject call here, because the obj() wrapper in the caller opens and closes
    // the object; this method writes only the name/value pairs.
    writer.name("audioItems")
    TypedReferenceAdapter.instance.obj(true).nullable().toJson(writer,
        customScalarAdapters, value.audioItems)
    writer.name("lights")
    TagTypenameAdapter.obj(true).nullable().toJson(writer, customScalarAdapters,
        value.lights)
  }
}
