package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RedundantExplicitType", "RedundantNullableReturnType")
public object ItemListAdapter : b_2<LibrarySoundFields.FiltersCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  public override fun a(reader: f_2, customScalarAdapters: z_2):
      LibrarySoundFields.FiltersCollection {
    var _items: List<LibrarySoundFields.Item?>? = null
    while(true) {
      when (reader.v1(RESPONSE_NAMES)) {
        // The list itself is required, but its elements may be null.
        0 -> _items =
            d_2.a(d_2.b(d_2.c(WrapperAdapter,
            true))).a(reader, customScalarAdapters)
        else -> break
      }
    }
    // Throws if the response had no items field, since _items stays null.
    return LibrarySoundFields.FiltersCollection(
      items = _items!!,
    )
  }

  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    `value`: LibrarySoundFields.FiltersCollection,
  ) {
    writer.u("items")
    // Must use the same adapter chain as the read path so both sides agree on the shape.
    d_2.a(d_2.b(d_2.c(WrapperAdapter,
        true))).b(writer, customScalarAdapters, value.items)
  }
}
