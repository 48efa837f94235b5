package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RedundantExplicitType", "RedundantNullableReturnType")
public object EntryFieldsAdapter2 : b_2<EntryFields.Sys> {
  private val RESPONSE_NAMES: List<String> = listOf("id",
      "firstPublishedAt")

  public override fun a(reader: f_2, customScalarAdapters: z_2):
      EntryFields.Sys {
    var _id: String? = null
    var _firstPublishedAt: Any? = null
    while(true) {
      // Branch numbers match positions in RESPONSE_NAMES, and any other result ends the loop.
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> _id = d_2.a.a(reader, customScalarAdapters)
        1 -> _firstPublishedAt = d_2.m.a(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing id throws here, while a missing firstPublishedAt stays null.
    return EntryFields.Sys(
      id = _id!!,
      firstPublishedAt = _firstPublishedAt
    )
  }

  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    `value`: EntryFields.Sys,
  ) {
    // Fields are written in the same order as RESPONSE_NAMES.
    writer.u("id")
    d_2.a.b(writer, customScalarAdapters, value.id)
    writer.u("firstPublishedAt")
    d_2.m.b(writer, customScalarAdapters, value.firstPublishedAt)
  }
}
