/*
 * Pairs a bundle code with whether it was redeemed, and maps to JSON through
 * HatchBundleJsonAdapter.
 */
package com.lornerel.lib.domain.model.subscription

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HatchBundle(
    val code: String,
    val redeemed: Boolean
)
