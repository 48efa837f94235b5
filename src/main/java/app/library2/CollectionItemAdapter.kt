package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads an item's own keys, then rewinds so entryFields is read from the same object.
 */
public object CollectionItemAdapter : b_2<ColorFields.CollectionItem> {
  /**
   * Position in this list is the branch number in the when below; keep both in step.
   */
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "color", "duration",
      "description")

  @Suppress("NAME_SHADOWING")
  public override fun a(reader: f_2, customScalarAdapters: z_2):
      ColorFields.CollectionItem {
    var typename: String? = null
    var color: String? = null
    var duration: Int? = null
    var description: String? = null
    loop@ while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> typename = d_2.a.a(reader, customScalarAdapters)
        1 -> color = d_2.i.a(reader, customScalarAdapters)
        2 -> duration = d_2.k.a(reader, customScalarAdapters)
        3 -> description = d_2.i.a(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Rewind so the fragment adapter reads the same object again
    reader.j()
    val __onEntry = TypenameFragmentAdapter.a(reader, customScalarAdapters)
    // Only __typename is required; typename!! throws NullPointerException when it is missing.
    return ColorFields.CollectionItem(
      typename = typename!!,
      color = color,
      duration = duration,
      description = description,
      entryFields = __onEntry
    )
  }

  /**
   * Fragment fields are written last, after this item's own keys.
   */
  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: ColorFields.CollectionItem
  ) {
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.typename)
    writer.u("color")
    d_2.i.b(writer, customScalarAdapters, value.color)
    writer.u("duration")
    d_2.k.b(writer, customScalarAdapters, value.duration)
    writer.u("description")
    d_2.i.b(writer, customScalarAdapters, value.description)
    TypenameFragmentAdapter.b(writer, customScalarAdapters, value.entryFields)
  }
}
