/*
 * Holds one program's state as read from or written to a compact JSON object with short,
 * case-sensitive keys.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Every property is nullable with no default, so a missing key is left as null; "D" and "d", like
 * "P" and "p", are distinct keys.
 */
@JsonClass(generateAdapter = true)
data class Program(
    /**
     * program number
     */
    @Json(name = "p")
    val index: Int?,

    /**
     * program display name
     */
    @Json(name = "n")
    val name: String?,

    @Json(name = "D")
    val days: Int?,

    @Json(name = "d")
    val date: Date?,

    @Json(name = "f")
    val flags: Int?,

    /**
     * colors
     */
    @Json(name = "c")
    val color: Color?,

    /**
     * audio state
     */
    @Json(name = "a")
    val audio: Audio?,

    /**
     * program duration
     */
    @Json(name = "U")
    val duration: Int?,

    /**
     * current power state
     */
    @Json(name = "P")
    val isPowered: Boolean?,

    @Json(name = "bM")
    val buttonMask: ButtonMask?,
)
