/*
 * Holds whether the sleep scene is enabled and its srId, both nullable, mutable and defaulting to
 * null.
 */
package com.lornerel.rest.domain.protocol.shadow.shared

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepScene(

    @Json(name = "enabled")
    var enabled: Boolean? = null,

    @Json(name = "srId")
    var srId: Long? = null

)
