/*
 * Maps SelviRexByIdQuery's top-level Data to and from JSON, delegating the single nullable
 * "selviRex" object to BannerTypenameAdapter.
 */
package app.graphql.adapter

import app.query.SelviRexByIdQuery.Data
import app.query.SelviRexByIdQuery.SelviRex
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Top-level Data for SelviRexByIdQuery.
 */
object SelviRexAdapter : Adapter<Data> {
    private val RESPONSE_NAMES = listOf("selviRex")

    /**
     * A missing "selviRex" leaves the field null. A present one goes to
     * BannerTypenameAdapter, which does require "__typename".
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var _selviRex: SelviRex? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers the object so that BannerTypenameAdapter can rewind after
                // reading "__typename". A JSON null gives null through nullable().
                0 -> _selviRex = BannerTypenameAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return Data(
            selviRex = _selviRex
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        // The key is written even when selviRex is null, producing "selviRex": null.
        writer.name("selviRex")
        BannerTypenameAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.selviRex)
    }
}
