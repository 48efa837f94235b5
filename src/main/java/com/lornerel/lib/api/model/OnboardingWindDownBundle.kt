/*
 * Immutable record of two Long ids and three strings, all required in JSON.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OnboardingWindDownBundle(
    val soundId: Long,
    val colorId: Long,
    val url: String,
    val text: String,
    val subtitle: String
)
