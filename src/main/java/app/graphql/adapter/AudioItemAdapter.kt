/*
 * Converts one featured-audio JSON object into GetFeaturedAudioListQuery.FeaturedAudioList and
 * back. fromJson reads the five listed keys into locals, then rewinds and hands the same object to
 * TypenameFragmentAdapter, whose result becomes entryFields. toJson mirrors this by writing the
 * five keys and then letting TypenameFragmentAdapter add its keys to the same object.
 */
package app.graphql.adapter

import app.library2.TypenameFragmentAdapter
import app.query.GetFeaturedAudioListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AudioItemAdapter : Adapter<GetFeaturedAudioListQuery.FeaturedAudioList> {
    /**
     * selectName returns a key's position in this list, and each branch in fromJson is tied to
     * that position, so reordering entries without renumbering the branches sends values to the
     * wrong fields.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename",
        "title",
        "image",
        "description",
        "audioList"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFeaturedAudioListQuery.FeaturedAudioList {
        var _typename: String? = null
        var _title: String? = null
        var _image: GetFeaturedAudioListQuery.Image? = null
        var _description: String? = null
        var _audioList: GetFeaturedAudioListQuery.AudioList? = null
        // Keys may arrive in any order; for example "description" yields index 3 and fills
        // _description. The loop stops when selectName returns a value with no branch, and a
        // listed key that never appears leaves its field null.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                2 -> _image = UrlAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                3 -> _description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                4 -> _audioList = TypenameWrapperAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        // The rewind needs a reader that can replay the object, which FeaturedAudioListAdapter
        // supplies by wrapping this adapter with obj(true).
        val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
        // An object without __typename makes the !! throw a NullPointerException.
        return GetFeaturedAudioListQuery.FeaturedAudioList(
            __typename = _typename!!,
            title = _title,
            image = _image,
            description = _description,
            audioList = _audioList,
            entryFields = entryFields
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFeaturedAudioListQuery.FeaturedAudioList) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("title")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
        writer.name("image")
        UrlAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.image)
        writer.name("description")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
        writer.name("audioList")
        TypenameWrapperAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.audioList)
        TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
    }
}
