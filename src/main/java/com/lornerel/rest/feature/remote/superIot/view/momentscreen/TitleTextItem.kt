/*
 * Draws a moment title as a list item, choosing its text style from the display type before
 * passing both to showMomentTitleText.
 */
package com.lornerel.rest.feature.remote.superIot.view.momentscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import co.vallenor.rest.domain.model.MomentDisplayType
import theme.AppTextStyles
import theme.AppTheme

/**
 * Renders a moment title, styled by whether the display type is legacy.
 */
internal class TitleTextItem(
    private val type: MomentDisplayType,
    private val title: String
) {
    @Composable
    fun render(item: LazyItemScope) {
        val style = type.titleTextStyle()
        showMomentTitleText(title, style)
    }

    /**
     * Both branches read AppTheme.colors, so this must run inside a composition; non-legacy types
     * get titleStyle and legacy types get legacyTitleStyle.
     */
    @Composable
    private fun MomentDisplayType.titleTextStyle(): TextStyle = if (isNotLegacy()) {
        AppTextStyles.titleStyle(colors = AppTheme.colors)
    } else {
        AppTextStyles.legacyTitleStyle(colors = AppTheme.colors)
    }
}
