/*
 * Bundles a Member with product name strings and an optional DebugMode, read and written as JSON
 * through Moshi.
 */
package com.lornerel.lib.domain.entity

import com.lornerel.lib.domain.model.DebugMode
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemberWithProducts(
    val member: Member,
    val products: List<String>,
    val debugLevel: DebugMode?
)
