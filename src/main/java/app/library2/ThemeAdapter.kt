package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object ThemeAdapter : b_2<Filters.FilterItem> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  /**
   * Throws NullPointerException at typename!! if the object has no __typename, since typename then
   * stays null.
   */
  override fun a(reader: f_2, customScalarAdapters: z_2): Filters.FilterItem {
    var typename: String? = null
    // Any result other than 0 ends the loop, so fields besides __typename are left for the
    // fragment adapter.
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> typename = d_2.a.a(reader, customScalarAdapters)
        else -> break
      }
    }
    // Go back to the start of the object so the fragment adapter can read it as well
    reader.j()
    val filterFields = FilterFieldsAdapter.a(reader, customScalarAdapters)
    return Filters.FilterItem(
      __typename = typename!!,
      filterFields = filterFields
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: Filters.FilterItem
  ) {
    // Writing follows the read order: __typename first, then the filter fields.
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.__typename)
    FilterFieldsAdapter.b(writer, customScalarAdapters, value.filterFields)
  }
}
