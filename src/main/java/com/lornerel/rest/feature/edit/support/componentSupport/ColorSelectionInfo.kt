/*
 * Describes the colour chosen in the editor and can be parceled and serialized. It is either a
 * content colour identified by its id, or a custom mix of red, green and blue fractions plus a
 * white channel.
 */
package com.lornerel.rest.feature.edit.support.componentSupport

import android.os.Parcelable
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import zentanix.ContentIdParceler
import app.common.RGBColor
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import kotlinx.serialization.Serializable

@Serializable
sealed interface ColorSelectionInfo : Parcelable {

  val colorId: ContentId

  @Parcelize
  @TypeParceler<ContentId, ContentIdParceler>()
  /**
   * ContentId is written to the parcel through ContentIdParceler.
   */
  data class Content(override val colorId: ContentId) : ColorSelectionInfo

  @Parcelize
  data class Custom(
    val red: Float,
    val green: Float,
    val blue: Float,
    val white: UShort = 0u
  ) : ColorSelectionInfo {

    /**
     * Every custom mix reports the same shared custom-colour id, so the id alone cannot tell two
     * custom colours apart.
     */
    override val colorId: ContentId get() = ColorItem.CUSTOM_COLOR_ID

    /**
     * Takes the fractions from an RGBColor, and white defaults to 0.
     */
    constructor(
      rgb: RGBColor,
      white: UShort = 0u
    ) : this(rgb.redFraction, rgb.greenFraction, rgb.blueFraction, white)
  }
}
