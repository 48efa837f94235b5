/*
 * Implements IdListReader with one Moshi adapter for a JSON array of boxed Long values. It is
 * created at construction and reused by every parseIdList call through parseJson.
 */
package app.json

import app.di3.MoshiWrapper
import app.mapper.parseJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION")
internal class MoshiIdListReader private constructor(
    moshi: Moshi,
) : IdListReader {

    private val idListAdapter: JsonAdapter<List<Long>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, Long::class.javaObjectType))

    constructor(moshiWrapper: MoshiWrapper) : this(moshiWrapper.moshi)

    override fun parseIdList(json: String): List<Long>? =
        idListAdapter.parseJson(json)
}
