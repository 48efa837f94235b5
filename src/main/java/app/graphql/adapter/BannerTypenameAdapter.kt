/*
 * Reads and writes one SelviRexByIdQuery SelviRex in two passes over the same JSON object. The
 * loop first picks out "__typename", then the reader rewinds and hands the whole object to the
 * imported app.library2 SelviRexAdapter, not the SelviRexAdapter declared in this package. toJson
 * writes "__typename" and lets that adapter append its fields to the same open object.
 */
package app.graphql.adapter

import app.library2.SelviRexAdapter
import app.query.SelviRexByIdQuery.SelviRex
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads one SelviRexByIdQuery banner.
 */
object BannerTypenameAdapter : Adapter<SelviRex> {
    private val RESPONSE_NAMES = listOf("__typename")

    /**
     * The loop only collects "__typename". Then j() is called, and SelviRexAdapter reads the
     * fragment fields from the same reader.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelviRex {
        var _typename: String? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // Rewinding needs a buffered reader. The SelviRexAdapter in this package obtains this
        // adapter through obj(true), which buffers the object first.
        reader.rewind()
        val selviRexFields = SelviRexAdapter.fromJson(reader, customScalarAdapters)
        // A response without "__typename" leaves _typename null, so the !! throws here.
        return SelviRex(
            __typename = _typename!!,
            selviRexFields = selviRexFields
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SelviRex) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        SelviRexAdapter.toJson(writer, customScalarAdapters, value.selviRexFields)
    }
}
