/*
 * Pairs a required member with product strings and an optional log level.
 */
package co.vallenor.rest.domain.model

public data class MemberWithProducts(
    val member: Member,
    val products: List<String>,
    val debugLevel: LogLevel?
)
