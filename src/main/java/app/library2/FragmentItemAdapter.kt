package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object FragmentItemAdapter : b_2<Lights.Light> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  /**
   * Throws NullPointerException at typename!! if the object has no __typename, since typename then
   * stays null.
   */
  override fun a(reader: f_2, customScalarAdapters: z_2): Lights.Light {
    var typename: String? = null
    // Any result other than 0 ends the loop, so fields besides __typename are left for the
    // fragment adapter.
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> typename = d_2.a.a(reader, customScalarAdapters)
        else -> break
      }
    }
    // Go back to the start of the object so the fragment adapter can read it as well
    reader.j()
    val libraryColorFields = LibrarySoundAdapter.a(reader, customScalarAdapters)
    return Lights.Light(
      __typename = typename!!,
      libraryColorFields = libraryColorFields
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: Lights.Light
  ) {
    // Writing follows the read order: __typename first, then the fragment fields.
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.__typename)
    LibrarySoundAdapter.b(writer, customScalarAdapters, value.libraryColorFields)
  }
}
