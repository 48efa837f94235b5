package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object EditPhaseTypeCollectionAdapter : b_2<SoundFields.EditPhaseTypeCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  /**
   * items is required. If the response has no items entry, items!! throws NullPointerException.
   */
  override fun a(reader: f_2, customScalarAdapters: z_2): SoundFields.EditPhaseTypeCollection {
    var items: List<SoundFields.Item?>? = null
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        // list of nullable items, each read through an unbuffered object adapter
        0 -> items = d_2.a(d_2.b(d_2.d(DevCodeAdapter2, false, 1, null))).a(reader, customScalarAdapters)
        else -> break
      }
    }
    return SoundFields.EditPhaseTypeCollection(
      items = items!!
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: SoundFields.EditPhaseTypeCollection
  ) {
    writer.u("items")
    // Keep this adapter chain, including its false, 1, null arguments, identical to the one in
    // a().
    d_2.a(d_2.b(d_2.d(DevCodeAdapter2, false, 1, null))).b(writer, customScalarAdapters, value.items)
  }
}
