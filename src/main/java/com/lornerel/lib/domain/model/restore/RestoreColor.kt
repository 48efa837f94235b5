package com.lornerel.lib.domain.model.restore

import android.os.Parcel
import android.os.Parcelable
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.Until
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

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
   * Looks up the first Until whose value equals the raw string. Returns null if none matches.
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
