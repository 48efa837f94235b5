/*
 * Converts the Sound branch of PairFields between JSON and OnSound, reading __typename and then
 * handing the same object to SoundFieldsAdapter.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object CategoryAdapter : Adapter<PairFields.OnSound> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      PairFields.OnSound {
    var typename: String? = null
    // Only __typename is matched; any other result from selectName ends the loop.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment fields are read from the same object again
    reader.rewind()
    val soundFields = SoundFieldsAdapter.fromJson(reader, customScalarAdapters)
    // The !! turns a missing __typename into a NullPointerException. No type check is made, so any
    // typename is accepted.
    return PairFields.OnSound(
      __typename = typename!!,
      soundFields = soundFields
    )
  }

  /**
   * Emits __typename, then SoundFieldsAdapter adds its fields into the same open object, in the
   * order fromJson reads them.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: PairFields.OnSound,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    SoundFieldsAdapter.toJson(writer, customScalarAdapters, value.soundFields)
  }
}
