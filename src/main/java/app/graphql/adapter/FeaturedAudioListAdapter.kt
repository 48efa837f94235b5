/*
 * Top-level data adapter for GetFeaturedAudioListQuery. It reads the single optional
 * "featuredAudioList" object through AudioItemAdapter and writes it back the same way.
 */
package app.graphql.adapter

import app.query.GetFeaturedAudioListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object FeaturedAudioListAdapter : Adapter<GetFeaturedAudioListQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "featuredAudioList"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFeaturedAudioListQuery.Data {
        var _featuredAudioList: GetFeaturedAudioListQuery.FeaturedAudioList? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers the object so AudioItemAdapter can rewind and re-read it for
                // its fragment, which its rewind requires. nullable() maps a JSON null to null.
                0 -> _featuredAudioList = AudioItemAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing or null key gives Data with a null featuredAudioList.
        return GetFeaturedAudioListQuery.Data(
            featuredAudioList = _featuredAudioList
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFeaturedAudioListQuery.Data) {
        writer.name("featuredAudioList")
        AudioItemAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.featuredAudioList)
    }
}
