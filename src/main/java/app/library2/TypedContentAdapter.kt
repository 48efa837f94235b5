package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RedundantExplicitType", "RedundantNullableReturnType")
public object TypedContentAdapter : b_2<AudioListFields.FilterItem> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  public override fun a(reader: f_2, customScalarAdapters: z_2):
      AudioListFields.FilterItem {
    var __typename: String? = null
    // The loop keeps only __typename. The first unmatched field ends it, leaving the rest to the
    // fragment adapter after the rewind.
    while(true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> __typename = d_2.a.a(reader, customScalarAdapters)
        else -> break
      }
    }
    // Rewind so the fragment adapter reads the same object again
    reader.j()
    val _filterFields = ___filterFields.a(reader, customScalarAdapters)
    // Throws if the response had no __typename.
    return AudioListFields.FilterItem(
      typename = __typename!!,
      filterFields = _filterFields
    )
  }

  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    `value`: AudioListFields.FilterItem,
  ) {
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.typename)
    // Fragment fields go into the same object, mirroring the read.
    ___filterFields.b(writer, customScalarAdapters, value.filterFields)
  }
}
