/*
 * Implements PaywallCopyReader by parsing a JSON object of HatchPaywallCopyApi values keyed by
 * string. It uses one Moshi adapter built at construction and returns the result as a map of
 * Session.
 */
package app.json

import app.di3.MoshiWrapper
import app.mapper.parseJson
import co.vallenor.rest.data.prefs.model.HatchPaywallCopyApi
import co.vallenor.rest.domain.model.Session
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION")
internal class MoshiPaywallCopyReader private constructor(
    moshi: Moshi,
) : PaywallCopyReader {
    private val paywallCopyAdapter: JsonAdapter<Map<String, HatchPaywallCopyApi>> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, HatchPaywallCopyApi::class.java),
        )

    constructor(moshiWrapper: MoshiWrapper) : this(moshiWrapper.moshi)

    override fun parsePaywallCopy(json: String): Map<String, Session>? {
        // The map from parseJson is returned directly, with no per-entry conversion.
        return paywallCopyAdapter.parseJson(json)
    }
}
