package app.graphql.adapter

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2
import app.query.GetDefaultQuery

public object ScheduleEntryAdapter: b_2<GetDefaultQuery.Defaults> {
  /**
   * A name's index here is the number matched in the when below; inserting or reordering a name
   * shifts every later branch, so both must change together.
   */
  private val RESPONSE_NAMES: List<String> = listOf("colorOn", "colorPair", "daysOfWeek", "duration", "id", "lightDuration", "name", "soundOn", "soundPair", "startColorEarly", "startTime")

  public override fun a(reader: f_2, customScalarAdapters: z_2):
      GetDefaultQuery.Defaults {
    // Every field starts null and stays null if its key is missing, so a partial response still
    // yields a Defaults.
    var colorOn: Boolean? = null
    var colorPair: GetDefaultQuery.ColorPair? = null
    var daysOfWeek: List<String?>? = null
    var duration: Int? = null
    var entryId: Int? = null
    var lightDuration: Int? = null
    var name: String? = null
    var soundOn: Boolean? = null
    var soundPair: GetDefaultQuery.SoundPair? = null
    var startColorEarly: Boolean? = null
    var startTime: Any? = null
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> colorOn = d_2.l.a(reader, customScalarAdapters)
        1 -> colorPair = d_2.b(d_2.c(ChannelTypeAdapter, true)).a(reader, customScalarAdapters)
        2 -> daysOfWeek = d_2.b(d_2.a(d_2.i)).a(reader, customScalarAdapters)
        3 -> duration = d_2.k.a(reader, customScalarAdapters)
        // Index 4 is the "id" key; it is stored as entryId, and b writes it back under "id".
        4 -> entryId = d_2.k.a(reader, customScalarAdapters)
        5 -> lightDuration = d_2.k.a(reader, customScalarAdapters)
        6 -> name = d_2.i.a(reader, customScalarAdapters)
        7 -> soundOn = d_2.l.a(reader, customScalarAdapters)
        8 -> soundPair = d_2.b(d_2.c(OtherTypedFragmentAdapter, true)).a(reader, customScalarAdapters)
        9 -> startColorEarly = d_2.l.a(reader, customScalarAdapters)
        // startTime is typed Any?, so the value is kept exactly as the adapter returns it.
        10 -> startTime = d_2.m.a(reader, customScalarAdapters)
        else -> break
      }
    }
    return GetDefaultQuery.Defaults(
      colorOn = colorOn,
      colorPair = colorPair,
      daysOfWeek = daysOfWeek,
      duration = duration,
      entryId = entryId,
      lightDuration = lightDuration,
      name = name,
      soundOn = soundOn,
      soundPair = soundPair,
      startColorEarly = startColorEarly,
      startTime = startTime
    )
  }

  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: GetDefaultQuery.Defaults,
  ) {
    // Keys are written in the same order as RESPONSE_NAMES, with entryId emitted as "id".
    writer.u("colorOn")
    d_2.l.b(writer, customScalarAdapters, value.colorOn)
    writer.u("colorPair")
    d_2.b(d_2.c(ChannelTypeAdapter, true)).b(writer, customScalarAdapters, value.colorPair)
    writer.u("daysOfWeek")
    d_2.b(d_2.a(d_2.i)).b(writer, customScalarAdapters, value.daysOfWeek)
    writer.u("duration")
    d_2.k.b(writer, customScalarAdapters, value.duration)
    writer.u("id")
    d_2.k.b(writer, customScalarAdapters, value.entryId)
    writer.u("lightDuration")
    d_2.k.b(writer, customScalarAdapters, value.lightDuration)
    writer.u("name")
    d_2.i.b(writer, customScalarAdapters, value.name)
    writer.u("soundOn")
    d_2.l.b(writer, customScalarAdapters, value.soundOn)
    writer.u("soundPair")
    d_2.b(d_2.c(OtherTypedFragmentAdapter, true)).b(writer, customScalarAdapters, value.soundPair)
    writer.u("startColorEarly")
    d_2.l.b(writer, customScalarAdapters, value.startColorEarly)
    writer.u("startTime")
    d_2.m.b(writer, customScalarAdapters, value.startTime)
  }
}
