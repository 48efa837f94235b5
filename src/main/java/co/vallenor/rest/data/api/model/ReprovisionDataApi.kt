/*
 * Holds three required, non-null ObvaLor lists, decoded and encoded by
 * ReprovisionDataApiJsonAdapter.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReprovisionDataApi(
    val premiumFavorites: List<ObvaLor>,
    val freeFavorites: List<ObvaLor>,
    val programs: List<ObvaLor>
)
