/*
 * Moshi-serialisable alarm restore entry with optional ids, status and reason strings. It also has
 * lookups that map the status and reason strings to enum constants.
 */
package com.lornerel.rest.domain.protocol.shadow.restore

import com.lornerel.lib.shadow.restore.Status
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Alarms(
    @Json(name = "ids")
    public val ids: List<Long>? = null,
    public val status: String? = null,
    public val reason: String? = null,
) {
    /**
     * Returns null when status is null or matches no constant's value.
     */
    public fun getStatusEnum(): Status? = Status.values().firstOrNull { it.value == status }
    public fun getReasonEnum(): Reason? = Reason.values().firstOrNull { it.value == reason }
}
