package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery.Channel
import app.query.FindContainingSubcategoryQuery.ParentSubcategories1
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Builds one Channel for FindContainingSubcategoryQuery. ChannelsAdapter uses it for each non-null
 * element of "channels".
 */
object ParentSubcategoriesAdapter2 : b_2<Channel> {
  private val RESPONSE_NAMES = listOf("parentSubcategories")

  override fun a(reader: f_2, customScalarAdapters: z_2): Channel {
    var _parentSubcategories: ParentSubcategories1? = null
    loop@ while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> _parentSubcategories = d_2.b(d_2.d(SubcategoryCollectionAdapter, false, 1, null)).a(reader,
            customScalarAdapters)
        else -> break@loop
      }
    }
    // parentSubcategories stays null when the key is missing, so a Channel without parents still
    // parses.
    return Channel(
      parentSubcategories = _parentSubcategories
    )
  }

  override fun b(writer: g_2, customScalarAdapters: z_2,
      value: Channel) {
    writer.u("parentSubcategories")
    d_2.b(d_2.d(SubcategoryCollectionAdapter, false, 1, null)).b(writer, customScalarAdapters,
        value.parentSubcategories)
  }
}
