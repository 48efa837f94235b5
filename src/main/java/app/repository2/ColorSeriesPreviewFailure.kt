/*
 * Supplies, as a function returning a string, an error message naming the color series' content
 * id, built on each call.
 */
package app.repository2

import co.vallenor.rest.domain.model.ColorItem

internal class ColorSeriesPreviewFailure(private val series: ColorItem.ColorSeries) : () -> String {
    override fun invoke(): String = "Unable to get preview of color series with id ${series.contentId}"
}
