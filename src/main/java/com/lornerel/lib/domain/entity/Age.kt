package com.lornerel.lib.domain.entity

import com.squareup.moshi.JsonClass

/**
 * The age band a baby's stage falls in, as the server sends it under "ageObject".
 */
@JsonClass(generateAdapter = true)
data class Age(
    val id: Long,
    val url: String,
    val text: String,
    val name: String,
    val maxStage: Int,
    val minStage: Int
)
