/*
 * Holds a paywall title and its bullet strings, and maps to JSON through
 * HatchPaywallCopyJsonAdapter.
 */
package com.lornerel.lib.domain.model.subscription

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HatchPaywallCopy(
    val title: String,
    val bullets: List<String>
)
