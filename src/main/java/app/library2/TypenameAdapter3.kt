package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object TypenameAdapter3 : b_2<Composer.ColorItem> {
  private val FIELD_NAMES: List<String> = listOf("__typename")

  override
      fun a(reader: f_2, customScalarAdapters: z_2):
      Composer.ColorItem {
    var __typename: String? = null
    // Repeated __typename keys keep the last value.
    while (reader.v1(FIELD_NAMES) == 0) {
      __typename = d_2.a.a(reader, customScalarAdapters)
    }
    // read the same object again for the fragment's own fields
    reader.j()
    val entryFields = EntryFieldsAdapter.a(reader, customScalarAdapters)
    // Throws NullPointerException if __typename never appeared.
    return Composer.ColorItem(__typename!!, entryFields)
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: Composer.ColorItem
  ) {
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.__typename)
    // entryFields goes out after __typename with no key of its own, matching the read order.
    EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)
  }
}
