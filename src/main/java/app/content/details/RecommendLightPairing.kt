/*
 * Display values for a recommended light pairing: thumbnail, name and heading.
 */
package app.content.details

import app.ui5.ImageSource
import app.ui5.StringSource

data class RecommendLightPairing(
    val imageThumbnail: ImageSource,
    val title: StringSource,
    val colorTypeTitle: StringSource,
)
