/*
 * Describes a variant record read from JSON, with Moshi binding each property to the key of the
 * same name and producing an adapter for it.
 */
package com.lornerel.lib.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Only packageName and packageList are nullable; the other eight properties are required.
 */
@JsonClass(generateAdapter = true)
public data class Variant(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String,
    @Json(name = "active") val active: Boolean,
    @Json(name = "packageName") val packageName: String?,
    @Json(name = "packageList") val packageList: String?,
    @Json(name = "percentiles") val percentiles: Int,
    @Json(name = "createDate") val createDate: Date,
    @Json(name = "updateDate") val updateDate: Date,
    @Json(name = "createDateInMemberTimeZone") val createDateInMemberTimeZone: Date,
    @Json(name = "updateDateInMemberTimeZone") val updateDateInMemberTimeZone: Date,
)
