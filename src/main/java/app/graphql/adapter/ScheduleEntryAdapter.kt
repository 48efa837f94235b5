/*
 * Converts the eleven-field Defaults object of GetDefaultQuery to and from JSON. Every field is
 * nullable, so an absent name leaves its variable null and nothing throws. The nested colorPair
 * and soundPair objects go to ChannelTypeAdapter and OtherTypedFragmentAdapter in buffered form.
 * As with the other adapters, the caller opens and closes the object.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.query.GetDefaultQuery

public object ScheduleEntryAdapter: Adapter<GetDefaultQuery.Defaults> {
  /**
   * The position of each name in this list is the index that selectName returns, and fromJson's
   * when branches depend on it: for example, "id" sits at position 4, so its value is stored in
   * entryId. Reordering the list without updating the branches would send values to the wrong
   * fields.
   */
  private val RESPONSE_NAMES: List<String> = listOf("colorOn", "colorPair", "daysOfWeek", "duration", "id", "lightDuration", "name", "soundOn", "soundPair", "startColorEarly", "startTime")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetDefaultQuery.Defaults {
    var colorOn: Boolean? = null
    var colorPair: GetDefaultQuery.ColorPair? = null
    var daysOfWeek: List<String?>? = null
    var duration: Int? = null
    // It is named entryId but is passed as the id argument of Defaults.
    var entryId: Int? = null
    var lightDuration: Int? = null
    var name: String? = null
    var soundOn: Boolean? = null
    var soundPair: GetDefaultQuery.SoundPair? = null
    var startColorEarly: Boolean? = null
    // startTime is read through NullableAnyAdapter, so it keeps whatever JSON value arrives
    // (string, number, map or list) as an untyped Any.
    var startTime: Any? = null
    while (true) {
      // The loop ends on the first index outside 0–10. Any name that arrives twice simply
      // overwrites the earlier value.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> colorOn = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        1 -> colorPair = ChannelTypeAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        // The order here is list().nullable(), unlike the collection adapters: the whole array may
        // be null, and NullableStringAdapter also lets single days be null.
        2 -> daysOfWeek = NullableStringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
        3 -> duration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        4 -> entryId = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        5 -> lightDuration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        6 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        7 -> soundOn = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        8 -> soundPair = OtherTypedFragmentAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        9 -> startColorEarly = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        10 -> startTime = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Fields that never arrived go in as null, because each constructor argument here is nullable.
    return GetDefaultQuery.Defaults(
      colorOn = colorOn,
      colorPair = colorPair,
      daysOfWeek = daysOfWeek,
      duration = duration,
      id = entryId,
      lightDuration = lightDuration,
      name = name,
      soundOn = soundOn,
      soundPair = soundPair,
      startColorEarly = startColorEarly,
      startTime = startTime
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetDefaultQuery.Defaults,
  ) {
    // toJson writes all eleven names in the same order as RESPONSE_NAMES, and writes null fields
    // as explicit JSON nulls rather than leaving them out.
    writer.name("colorOn")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.colorOn)
    writer.name("colorPair")
    ChannelTypeAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.colorPair)
    writer.name("daysOfWeek")
    NullableStringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.daysOfWeek)
    writer.name("duration")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.duration)
    writer.name("id")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("lightDuration")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.lightDuration)
    writer.name("name")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("soundOn")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.soundOn)
    writer.name("soundPair")
    OtherTypedFragmentAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.soundPair)
    writer.name("startColorEarly")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.startColorEarly)
    writer.name("startTime")
    NullableAnyAdapter.toJson(writer, customScalarAdapters, value.startTime)
  }
}
