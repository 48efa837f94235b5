package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

internal object WrapperAdapter2 : b_2<FilterDetails.FilterItem> {
  private val RESPONSE_FIELDS: List<String> = listOf("__typename")

  /**
   * Only __typename is read directly. After reader.j(), FilterFieldsAdapter reads the same object
   * again. A missing __typename makes typename!! throw NullPointerException.
   */
  override fun a(reader: f_2, customScalarAdapters: z_2): FilterDetails.FilterItem {
    var typename: String? = null
    while (true) {
      when (reader.v1(RESPONSE_FIELDS)) {
        0 -> typename = d_2.a.a(reader, customScalarAdapters)
        else -> break
      }
    }
    // Re-read the object for the fragment fields
    reader.j()
    val filterFields = FilterFieldsAdapter.a(reader, customScalarAdapters)
    return FilterDetails.FilterItem(
      typename = typename!!,
      filterFields = filterFields
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    `value`: FilterDetails.FilterItem
  ) {
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.typename)

    // filterFields is written without a key, so its fields join this object next to __typename.
    FilterFieldsAdapter.b(writer, customScalarAdapters, value.filterFields)
  }
}
