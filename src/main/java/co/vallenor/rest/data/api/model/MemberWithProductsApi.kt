/*
 * Pairs a member with a list of product strings and an optional LogLevel.
 */
package co.vallenor.rest.data.api.model

import co.vallenor.rest.domain.model.LogLevel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemberWithProductsApi(
    val member: MemberApi,
    val products: List<String>,
    val debugLevel: LogLevel?
)
