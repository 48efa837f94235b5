/*
 * Maps the lights object of RoutineEditViewQuery: __typename plus colorListFields, which
 * ColorsAndFiltersAdapter reads from the same JSON object. fromJson makes two passes, and this
 * works because AudioLightsAdapter passes it a reader buffered with obj(true), which supports
 * rewind. toJson writes __typename and then the fragment fields into one object.
 */
package app.graphql.adapter

import app.library2.ColorsAndFiltersAdapter
import app.query.RoutineEditViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object TagTypenameAdapter : Adapter<RoutineEditViewQuery.Lights> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RoutineEditViewQuery.Lights {
    // If __typename is absent, this stays null and the !! below fails with a NullPointerException.
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The first pass looks only at __typename; a selectName result other than 0 ends it.
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // the fragment is read from the start of the same object
    reader.rewind()
    // This runs after the rewind, so ColorsAndFiltersAdapter reads from the first field of the
    // object; if the rewind were removed, it would start at the end of the object.
    val colorListFields = ColorsAndFiltersAdapter.fromJson(reader, customScalarAdapters)
    return RoutineEditViewQuery.Lights(
      __typename = __typename!!,
      colorListFields = colorListFields
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RoutineEditViewQuery.Lights
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment fields go into the same object as __typename, with no name of their own.
    ColorsAndFiltersAdapter.toJson(writer, customScalarAdapters, value.colorListFields)
  }
}
