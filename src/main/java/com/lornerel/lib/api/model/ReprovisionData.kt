/*
 * Wire model of three required ObvaLor lists: premium favorites, free favorites and programs.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReprovisionData(
    val premiumFavorites: List<ObvaLor>,
    val freeFavorites: List<ObvaLor>,
    val programs: List<ObvaLor>
)
