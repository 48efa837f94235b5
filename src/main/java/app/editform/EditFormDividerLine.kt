package app.editform

import app.theme.BrandPalette
import j1.e0_2
import s2.h_2

/**
 * Default expressions run on every construction, so each instance calls
 * BrandPalette.dividerColor() afresh.
 */
internal data class EditFormDividerLine(
    val height: h_2 = h_2(1f),
    val color: e0_2 = BrandPalette.dividerColor()
) : EditFormItem
