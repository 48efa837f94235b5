package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Item nests FilterFields: after __typename the reader is rewound and FilterFieldsAdapter reads
 * the whole object.
 */
public object FilterItemAdapter3 : b_2<TrackFields.Item> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  @Suppress("NAME_SHADOWING")
  public override fun a(reader: f_2, customScalarAdapters: z_2):
      TrackFields.Item {
    var typename: String? = null
    loop@ while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> typename = d_2.a.a(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Rewind so the fragment adapter reads the same object again
    reader.j()
    // FilterFieldsAdapter reads __typename itself too, so it must see the object from its start.
    val filterFields = FilterFieldsAdapter.a(reader, customScalarAdapters)
    return TrackFields.Item(
      typename = typename!!,
      filterFields = filterFields
    )
  }

  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: TrackFields.Item
  ) {
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.typename)
    FilterFieldsAdapter.b(writer, customScalarAdapters, value.filterFields)
  }
}
