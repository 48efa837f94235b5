package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

public object ItemsAdapter3 : b_2<ColorFields.Items> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  @Suppress("NAME_SHADOWING")
  public override fun a(reader: f_2, customScalarAdapters: z_2):
      ColorFields.Items {
    // items must be present, or the !! below throws; individual entries are nullable and parsed by
    // CollectionItemAdapter.
    var items: List<ColorFields.CollectionItem?>? = null
    loop@ while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> items =
            d_2.a(d_2.b(d_2.c(CollectionItemAdapter, true))).
            a(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    return ColorFields.Items(
      items = items!!
    )
  }

  /**
   * Mirrors the read chain so every element is written by CollectionItemAdapter.
   */
  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: ColorFields.Items
  ) {
    writer.u("items")
    d_2.a(d_2.b(d_2.c(CollectionItemAdapter, true))).
        b(writer,
      customScalarAdapters, value.items)
  }
}
