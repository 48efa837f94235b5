/*
 * Moshi-serialisable record of an optional id, reason and status.
 */
package com.lornerel.lib.shadow.restore

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Adhoc(
    val id: Long? = null,
    val reason: String? = null,
    val status: String? = null
)
