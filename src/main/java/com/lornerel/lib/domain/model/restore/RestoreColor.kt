/*
 * Defines RestoreColor, a Parcelable, JSON-serializable form of Color that keeps its until value
 * as a plain string, plus conversions between the two types.
 */
package com.lornerel.lib.domain.model.restore

import android.os.Parcel
import android.os.Parcelable
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.Until
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Color

@JsonClass(generateAdapter = true)
@Parcelize
data class RestoreColor(
  val id: Long,
  @Json(name = "i") val intensity: Int,
  val duration: Int? = null,
  val until: String? = null,
  val contentItem: ContentItem? = null
) : Parcelable {
  /**
   * Linear search for the Until entry whose value equals the stored string; returns null when none
   * matches.
   */
  val untilEnum: Until?
    get() {
      for (until in Until.values()) {
        if (until.value == this.until) {
          return until
        }
      }
      return null
    }

  fun getWithContentItem(contentItem: ContentItem?): RestoreColor {
    return copy(contentItem = contentItem)
  }
}

fun Color.toRestoreColor() =
    RestoreColor(id, intensity, duration, until.value, contentItem)

/**
 * An until string that matches no entry becomes Until.UNKNOWN, and a missing duration or colour
 * becomes 0.
 */
fun RestoreColor.toColor() =
    Color(
        id = id,
        until = untilEnum ?: Until.UNKNOWN,
        duration = duration ?: 0,
        color = contentItem?.rgbColor?.value ?: 0,
        intensity = intensity,
        white = contentItem?.white
    ).apply {
        setOrResetContentItem(contentItem)
    }
