/*
 * Implements IdListMapReader by building one Moshi adapter for Map<String, List<Long>> at
 * construction. Every JSON string goes through the shared parseJson helper.
 */
package app.json

import app.di3.MoshiWrapper
import app.mapper.parseJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class MoshiIdListMapReader private constructor(
    moshi: Moshi,
) : IdListMapReader {
    private val idListMapAdapter: JsonAdapter<Map<String, List<Long>>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Types.newParameterizedType(MutableList::class.java, Long::class.javaObjectType),
            ),
        )

    constructor(moshiWrapper: MoshiWrapper) : this(moshiWrapper.moshi)

    override fun parseIdListsByKey(json: String): Map<String, List<Long>>? =
        idListMapAdapter.parseJson(json)
}
