/*
 * Builds a Material TextFieldColors for the Cloud9 text fields. Colors the caller leaves unset
 * come from Cloud9Theme.colors and the ambient content color and alpha. Callers override single
 * slots by name, and the function forwards everything by position to Material's own
 * textFieldColors. Defaults are read during composition at each call, so they follow the theme and
 * CompositionLocal values current where the field is drawn.
 */
package composables.cloud9.input

import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.Cloud9Theme

/**
 * Derived defaults replace alpha rather than scale it. copy(alpha = ...) swaps the alpha, so
 * disabledIndicatorColor is onSurface at ContentAlpha.disabled, not 0.54 times that. Likewise,
 * unfocusedTrailingIconColor drops from ContentAlpha.medium to ContentAlpha.disabled. A caller
 * passing its own focusedTrailingIconColor gets the unfocused one from that same color at disabled
 * alpha. The object's name matches Material's TextFieldDefaults, so the call below spells out the
 * full package to reach Material's version.
 */
object TextFieldDefaults {
    /**
     * Some defaults derive from earlier parameters: overriding cursorColor also changes
     * errorCursorColor and focusedIndicatorColor unless those are passed. Arguments go to Material's
     * textFieldColors by position, so reordering them moves colors into different slots.
     */
    @Composable
    fun textFieldColors(
        textColor: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
        disabledTextColor: Color = textColor.copy(alpha = ContentAlpha.disabled),
        focusedContainerColor: Color = Cloud9Theme.colors.background,
        unfocusedContainerColor: Color = Cloud9Theme.colors.cursor,
        disabledContainerColor: Color = Cloud9Theme.colors.error,
        cursorColor: Color = Cloud9Theme.colors.cursor,
        errorCursorColor: Color = cursorColor.copy(alpha = ContentAlpha.disabled),
        focusedIndicatorColor: Color = cursorColor,
        unfocusedIndicatorColor: Color = Cloud9Theme.colors.onSurface.copy(alpha = 0.54f),
        disabledIndicatorColor: Color = unfocusedIndicatorColor.copy(alpha = ContentAlpha.disabled),
        errorIndicatorColor: Color = Cloud9Theme.colors.error,
        focusedLeadingIconColor: Color = Cloud9Theme.colors.primary.copy(alpha = ContentAlpha.high),
        unfocusedLeadingIconColor: Color = Cloud9Theme.colors.onSurface.copy(alpha = ContentAlpha.medium),
        disabledLeadingIconColor: Color = unfocusedLeadingIconColor.copy(alpha = ContentAlpha.disabled),
        errorLeadingIconColor: Color = Cloud9Theme.colors.error,
        focusedTrailingIconColor: Color = Cloud9Theme.colors.onSurface.copy(alpha = ContentAlpha.medium),
        unfocusedTrailingIconColor: Color = focusedTrailingIconColor.copy(alpha = ContentAlpha.disabled),
    ): TextFieldColors = androidx.compose.material.TextFieldDefaults.textFieldColors(
        textColor,
        disabledTextColor,
        focusedContainerColor,
        cursorColor,
        disabledContainerColor,
        // These four slots always get the same fixed color
        Color.Transparent,
        Color.Transparent,
        Color.Transparent,
        Color.Transparent,
        cursorColor,
        errorCursorColor,
        focusedIndicatorColor,
        unfocusedIndicatorColor,
        disabledIndicatorColor,
        errorIndicatorColor,
        focusedLeadingIconColor,
        unfocusedLeadingIconColor,
        disabledLeadingIconColor,
        errorLeadingIconColor,
        focusedTrailingIconColor,
        unfocusedTrailingIconColor
    )
}
