package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object FragmentTypenameAdapter : b_2<Composer.Item> {
  private val FIELD_NAMES: List<String> = listOf("__typename")

  override fun a(reader: f_2, customScalarAdapters: z_2):
      Composer.Item {
    var __typename: String? = null
    // The loop runs while the next key is __typename; a repeated key keeps the last value.
    while (reader.v1(FIELD_NAMES) == 0) {
      __typename = d_2.a.a(reader, customScalarAdapters)
    }
    // read the same object again for the fragment's own fields
    reader.j()
    val entryFields = EntryFieldsAdapter.a(reader, customScalarAdapters)
    // Throws NullPointerException when no __typename was read.
    return Composer.Item(__typename!!, entryFields)
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: Composer.Item
  ) {
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.__typename)
    EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)
  }
}
