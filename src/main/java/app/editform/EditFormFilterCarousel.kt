/*
 * Filters shown together at one alpha, each with its own selected flag and click callback.
 */
package app.editform

import app.ui5.StringSource

internal data class EditFormFilterCarousel(
    val items: List<Filter>,
    val alpha: Float
) : EditFormItem {

    data class Filter(
        val label: StringSource,
        val selected: Boolean,
        val onClick: () -> Unit,
    )
}
