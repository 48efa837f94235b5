/*
 * Implements NullStateCardsReader by parsing a JSON object of HatchNullStateCardsCopyApi values
 * keyed by string. It uses one Moshi adapter built at construction and returns the result as a map
 * of SessionPhases.
 */
package app.json

import app.di3.MoshiWrapper
import app.mapper.parseJson
import co.vallenor.rest.data.prefs.model.HatchNullStateCardsCopyApi
import co.vallenor.rest.domain.model.SessionPhases
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION")
internal class MoshiNullStateCardsReader private constructor(
    moshi: Moshi,
) : NullStateCardsReader {
    private val nullStateCardsAdapter: JsonAdapter<Map<String, HatchNullStateCardsCopyApi>> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, HatchNullStateCardsCopyApi::class.java),
        )

    constructor(moshiWrapper: MoshiWrapper) : this(moshiWrapper.moshi)

    override fun parseNullStateCards(json: String): Map<String, SessionPhases>? {
        // The map from parseJson is returned directly, with no per-entry conversion.
        return nullStateCardsAdapter.parseJson(json)
    }
}
