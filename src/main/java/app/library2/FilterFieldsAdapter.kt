package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * title and entryFields come from one object: keys first, then a rewound pass for entryFields.
 */
public object FilterFieldsAdapter : b_2<FilterFields> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "title")

  @Suppress("NAME_SHADOWING")
  public override fun a(reader: f_2, customScalarAdapters: z_2):
      FilterFields {
    var typename: String? = null
    var title: String? = null
    loop@ while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> typename = d_2.a.a(reader, customScalarAdapters)
        1 -> title = d_2.i.a(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Rewind so the fragment adapter reads the same object again
    reader.j()
    val __onTheme = TypenameFragmentAdapter.a(reader, customScalarAdapters)
    // __typename is required: if the key never appeared, typename!! throws NullPointerException.
    return FilterFields(
      __typename = typename!!,
      title = title,
      entryFields = __onTheme
    )
  }

  /**
   * Writes in the same order as reading: own keys, then the fragment fields.
   */
  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: FilterFields
  ) {
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.__typename)
    writer.u("title")
    d_2.i.b(writer, customScalarAdapters, value.title)
    TypenameFragmentAdapter.b(writer, customScalarAdapters, value.entryFields)
  }
}
