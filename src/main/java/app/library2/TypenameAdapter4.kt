package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object TypenameAdapter4 : b_2<OnColor> {
  private val RESPONSE_NAMES = listOf("__typename")

  /**
   * Only __typename is read in the loop. colorFields comes from SeriesFieldsAdapter afterwards,
   * and a missing __typename throws NullPointerException at the constructor.
   */
  override fun a(reader: f_2, customScalarAdapters: z_2): OnColor {
    var typename: String? = null
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> typename = d_2.a.a(reader, customScalarAdapters)
        else -> break
      }
    }
    // read the object again for the shared fragment fields
    reader.j()
    val colorFields = SeriesFieldsAdapter.a(reader, customScalarAdapters)
    return OnColor(
        __typename = typename!!,
        colorFields = colorFields
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: OnColor
  ) {
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.__typename)
    SeriesFieldsAdapter.b(writer, customScalarAdapters, value.colorFields)
  }
}
