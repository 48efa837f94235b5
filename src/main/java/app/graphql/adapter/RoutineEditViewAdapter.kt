/*
 * Handles the root data of RoutineEditViewQuery, whose one nullable field routineEditView is
 * passed to AudioLightsAdapter. The wrapper here is the unbuffered obj(), which streams the
 * object; AudioLightsAdapter never rewinds itself, and its lights child is buffered separately
 * with obj(true).
 */
package app.graphql.adapter

import app.query.RoutineEditViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

public object RoutineEditViewAdapter : Adapter<RoutineEditViewQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("routineEditView")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RoutineEditViewQuery.Data {
    // Stays null when routineEditView is missing or is JSON null.
    var _routineEditView: RoutineEditViewQuery.RoutineEditView? = null
    while(true) {
      // selectName returns 0 for routineEditView; any other value ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _routineEditView =
            AudioLightsAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    return RoutineEditViewQuery.Data(_routineEditView)
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RoutineEditViewQuery.Data
  ) {
    writer.name("routineEditView")
    // A null routineEditView is written as JSON null after the name.
    AudioLightsAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.routineEditView)
  }
}
