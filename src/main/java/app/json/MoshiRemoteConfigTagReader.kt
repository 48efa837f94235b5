/*
 * Implements RemoteConfigTagReader by parsing a JSON array into RemoteConfigTagPref items with one
 * Moshi adapter created at construction. That list is returned as a list of Named.
 */
package app.json

import app.di3.MoshiWrapper
import app.mapper.parseJson
import co.vallenor.rest.data.prefs.model.RemoteConfigTagPref
import co.vallenor.rest.domain.model.Named
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class MoshiRemoteConfigTagReader private constructor(
    moshi: Moshi,
) : RemoteConfigTagReader {
    private val remoteConfigTagAdapter: JsonAdapter<List<RemoteConfigTagPref>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, RemoteConfigTagPref::class.java),
        )

    constructor(moshiWrapper: MoshiWrapper) : this(moshiWrapper.moshi)

    /**
     * No mapping step: the parsed list is returned as it is.
     */
    override fun parseRemoteConfigTags(json: String): List<Named>? =
        remoteConfigTagAdapter.parseJson(json)
}
