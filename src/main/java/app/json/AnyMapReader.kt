/*
 * Builds one Moshi adapter for JSON objects with string keys and values of any type, from the
 * Moshi held by a MoshiWrapper.
 */
package app.json

import app.di3.MoshiWrapper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION")
internal class AnyMapReader private constructor(
    moshi: Moshi,
) : MapReader {
    private val mapAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
        )

    constructor(moshiWrapper: MoshiWrapper) : this(moshiWrapper.moshi)
}
