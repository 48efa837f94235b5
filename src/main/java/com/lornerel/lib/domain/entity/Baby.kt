package com.lornerel.lib.domain.entity

import com.lornerel.lib.api.moshi.FormattedDate
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Baby that is living in a certain stage
 */
@JsonClass(generateAdapter = true)
data class Baby(
    val id: Long,
    val stage: Int,
    val name: String,
    val gender: String,
    @FormattedDate(format = "yyyy-MM-dd") val dueDate: Date? = null,
    @FormattedDate(format = "yyyy-MM-dd") val birthDate: Date? = null,
    @Json(name = "age") val ageText: String,
    @Json(name = "ageObject") val age: Age?
) {
    /**
     * This is not part of the JSON. It stays -1 until a caller sets it.
     */
    @Transient var memberId: Long = -1

    /**
     * Gender index: 0 for MALE, 1 otherwise
     */
    val genderIndex get() = if (gender == "MALE") 0 else 1
}
