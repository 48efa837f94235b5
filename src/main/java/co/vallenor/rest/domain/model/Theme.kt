/*
 * Holds a theme's title, thumbnail image url, main color and background color.
 */
package co.vallenor.rest.domain.model

import app.common.RGBColor

data class Theme(
    val title: String,
    val thumbnailImageUrl: String,
    val color: RGBColor,
    val backgroundColor: RGBColor
)
