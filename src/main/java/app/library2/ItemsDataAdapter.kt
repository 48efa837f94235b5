package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RedundantExplicitType", "RedundantNullableReturnType")
public object ItemsDataAdapter : b_2<ImageData.SocialMediaHandlesCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  public override fun a(reader: f_2, customScalarAdapters: z_2):
      ImageData.SocialMediaHandlesCollection {
    var _items: List<Link?>? = null
    while(true) {
      when (reader.v1(RESPONSE_NAMES)) {
        // Elements are Link?, so a null entry is kept in the list. The list itself is required.
        0 -> _items =
            d_2.a(d_2.b(d_2.c(LinkAdapter))).a(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // Throws if items never appeared, as _items stays null.
    return ImageData.SocialMediaHandlesCollection(
      items = _items!!,
    )
  }

  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    `value`: ImageData.SocialMediaHandlesCollection,
  ) {
    writer.u("items")
    // Keep this chain matching the read path.
    d_2.a(d_2.b(d_2.c(LinkAdapter))).b(writer,
        customScalarAdapters, value.items)
  }
}
