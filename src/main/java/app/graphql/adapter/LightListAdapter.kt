/*
 * Reads and writes the data of LightListQuery, whose only field, lightList, is nullable and is
 * handled by TypenameWrapperAdapter2.instance inside a buffered object adapter. fromJson stops at
 * the first name that is not lightList. toJson always writes the field, as JSON null when the
 * value is null.
 */
package app.graphql.adapter

import app.query.LightListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LightListAdapter : Adapter<LightListQuery.Data> {
    private val RESPONSE_FIELDS = listOf("lightList")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LightListQuery.Data {
        var lightList: LightListQuery.LightList? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // obj(true) buffers the nested object before the inner adapter sees it, so the
                // inner adapter may rewind within it. nullable() maps a JSON null to a null
                // lightList.
                0 -> lightList =
                    TypenameWrapperAdapter2.instance.obj(true).nullable().fromJson(
                        reader,
                        customScalarAdapters,
                    )
                else -> break
            }
        }
        return LightListQuery.Data(lightList)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LightListQuery.Data,
    ) {
        writer.name("lightList")
        TypenameWrapperAdapter2.instance.obj(true).nullable().toJson(
            writer,
            customScalarAdapters,
            value.lightList,
        )
    }
}
