/*
 * Holds a restorable sound's id, volume, optional duration, until text and content item; it is
 * parcelable and maps to JSON, with volume stored under the key "v".
 */
package com.lornerel.lib.domain.model.restore

import android.os.Parcelable
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.Until
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class RestoreSound(
    val id: Long,
    @Json(name = "v")
    val volume: Int,
    val duration: Int? = null,
    val until: String? = null,
    val contentItem: ContentItem? = null
) : Parcelable {

    /**
     * Returns a copy that differs only in contentItem; passing null clears it.
     */
    fun getWithContentItem(contentItem: ContentItem?) = copy(contentItem = contentItem)

    /**
     * Finds the first Until whose value equals the until text, or null when none matches.
     */
    val untilEnum: Until?
        get() = Until.values().firstOrNull { it.value == until }
}
