/*
 * Apollo fragment result in which every field, thumbnail URL included, may be null.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

data class ThemeFields(
  val title: String?,
  val displayTitle: String?,
  val color: String?,
  val backgroundColor: String?,
  val thumbnailImage: ThumbnailImage?
) : Fragment.Data {
  data class ThumbnailImage(
    val url: String?
  )
}
