package app.graphql.adapter

import app.library2.EntryFieldsAdapter
import app.query.GetFeaturedAudioListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object AudioItemAdapter : b_2<GetFeaturedAudioListQuery.FeaturedAudioList> {
    /**
     * When-branches 0..4 follow this order; keep the list and the branches in step.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename",
        "title",
        "image",
        "description",
        "audioList"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetFeaturedAudioListQuery.FeaturedAudioList {
        var _typename: String? = null
        var _title: String? = null
        var _image: GetFeaturedAudioListQuery.Image? = null
        var _description: String? = null
        var _audioList: GetFeaturedAudioListQuery.AudioList? = null
        // Stops at the first index outside 0..4; absent keys leave their fields null, and repeated
        // keys overwrite.
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                1 -> _title = d_2.i.a(reader, customScalarAdapters)
                2 -> _image = d_2.b(d_2.c(UrlAdapter, false)).a(reader, customScalarAdapters)
                3 -> _description = d_2.i.a(reader, customScalarAdapters)
                4 -> _audioList = d_2.b(d_2.c(TypenameWrapperAdapter, true)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.j()
        val entryFields = EntryFieldsAdapter.a(reader, customScalarAdapters)
        // Only typename is asserted; title, image, description and audioList may be null, and a
        // missing __typename throws NullPointerException.
        return GetFeaturedAudioListQuery.FeaturedAudioList(
            typename = _typename!!,
            title = _title,
            image = _image,
            description = _description,
            audioList = _audioList,
            entryFields = entryFields
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetFeaturedAudioListQuery.FeaturedAudioList) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)
        writer.u("title")
        d_2.i.b(writer, customScalarAdapters, value.title)
        writer.u("image")
        d_2.b(d_2.c(UrlAdapter, false)).b(writer, customScalarAdapters, value.image)
        writer.u("description")
        d_2.i.b(writer, customScalarAdapters, value.description)
        writer.u("audioList")
        d_2.b(d_2.c(TypenameWrapperAdapter, true)).b(writer, customScalarAdapters, value.audioList)
        // The fragment goes last with no name written before it, the same place a reads it.
        EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)
    }
}
