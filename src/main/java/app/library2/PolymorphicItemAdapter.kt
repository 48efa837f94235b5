package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.m_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

internal object PolymorphicItemAdapter : b_2<ContentDetails.Content> {
  private val RESPONSE_FIELDS: List<String> = listOf("__typename")

  /**
   * Here a missing __typename raises IllegalStateException, where the sibling adapters fail with
   * NullPointerException from typename!!.
   */
  override fun a(reader: f_2, customScalarAdapters: z_2): ContentDetails.Content {
    var typename: String? = null
    while (true) {
      when (reader.v1(RESPONSE_FIELDS)) {
        0 -> typename = d_2.a.a(reader, customScalarAdapters)
        else -> break
      }
    }
    // Make sure all required fields have been resolved
    if (typename == null) {
      throw IllegalStateException("__typename was not found".toString())
    }
    // Each variant is read from the start of the object when the typename matches it
    var onChannel: ContentDetails.OnChannel? = null
    // These four checks are independent, not else-if. Every variant whose test passes is filled
    // after its own reader.j(), and the rest stay null.
    if (m_2.a(m_2.c("Channel"), customScalarAdapters.e().c(), typename,
        customScalarAdapters.e(), null)) {
      reader.j()
      onChannel = FilterWrapperAdapter.a(reader, customScalarAdapters)
    }
    var onSound: ContentDetails.OnSound? = null
    if (m_2.a(m_2.c("Sound"), customScalarAdapters.e().c(), typename,
        customScalarAdapters.e(), null)) {
      reader.j()
      onSound = CategoryAdapter.a(reader, customScalarAdapters)
    }
    var onColor: ContentDetails.OnColor? = null
    if (m_2.a(m_2.c("Color"), customScalarAdapters.e().c(), typename,
        customScalarAdapters.e(), null)) {
      reader.j()
      onColor = TypenameAdapter4.a(reader, customScalarAdapters)
    }
    var onTrack: ContentDetails.OnTrack? = null
    if (m_2.a(m_2.c("Track"), customScalarAdapters.e().c(), typename,
        customScalarAdapters.e(), null)) {
      reader.j()
      onTrack = EntryWrapperAdapter.a(reader, customScalarAdapters)
    }
    // typename!! cannot fail here because a null typename was rejected above.
    return ContentDetails.Content(
      typename = typename!!,
      onChannel = onChannel,
      onSound = onSound,
      onColor = onColor,
      onTrack = onTrack
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    `value`: ContentDetails.Content
  ) {
    // __typename is always written first. After it, only non-null variants are written, each
    // adding its fields to this object with no key of its own.
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.typename)

    if (value.onChannel != null) {
      FilterWrapperAdapter.b(writer, customScalarAdapters, value.onChannel)
    }
    if (value.onSound != null) {
      CategoryAdapter.b(writer, customScalarAdapters, value.onSound)
    }
    if (value.onColor != null) {
      TypenameAdapter4.b(writer, customScalarAdapters, value.onColor)
    }
    if (value.onTrack != null) {
      EntryWrapperAdapter.b(writer, customScalarAdapters, value.onTrack)
    }
  }
}
