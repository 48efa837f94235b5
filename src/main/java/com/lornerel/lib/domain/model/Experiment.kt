/*
 * Holds one experiment decoded from JSON by Moshi: its variants, the selected one, an active flag,
 * registration and birth-date windows, and audit timestamps.
 */
package com.lornerel.lib.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * The Moshi-generated adapter throws JsonDataException when any non-nullable field is missing or
 * null, so only selectedVariant and packageName may be absent; the Moshi instance needs a
 * registered Date adapter.
 */
@JsonClass(generateAdapter = true)
data class Experiment(
    @Json(name = "id") val id : Long,
    @Json(name = "name") val name : String,
    @Json(name = "active") val active : Boolean,
    @Json(name = "selectedVariant") val selectedVariant : Variant?,
    @Json(name = "packageName") val packageName : String?,
    @Json(name = "variants") val variants : List<Variant>,
    @Json(name = "regDateEnd") val regDateEnd : Date,
    @Json(name = "regDateStart") val regDateStart : Date,
    @Json(name = "birthDateEnd") val birthDateEnd : Date,
    @Json(name = "birthDateStart") val birthDateStart : Date,
    @Json(name = "createDate") val createDate : Date,
    @Json(name = "updateDate") val updateDate : Date,
    @Json(name = "createDateInMemberTimeZone") val createDateInMemberTimeZone : Date,
    @Json(name = "updateDateInMemberTimeZone") val updateDateInMemberTimeZone : Date
)
