/*
 * Moshi-decoded config wrapper whose nullable values field holds the outage banner.
 */
package co.vallenor.rest.usecase

import co.vallenor.rest.domain.feature.ConfigClient
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OutageBannerData(
    val values: OutageBanner?
) : ConfigClient.ConfigClientMarker
