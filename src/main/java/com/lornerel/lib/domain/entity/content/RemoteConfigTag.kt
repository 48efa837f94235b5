/*
 * Value type with a default for every field, whose JSON adapter Moshi codegen generates.
 */
package com.lornerel.lib.domain.entity.content

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteConfigTag(
    val tagId: Long = 0L,
    val altName: String = "",
    val altDesc: String = ""
)
