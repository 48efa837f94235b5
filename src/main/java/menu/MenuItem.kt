package menu

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource

/**
 * One entry of a dropdown menu: what it shows, and the action handed back when it is picked.
 * color tints both the label and the icon; Unspecified keeps the menu's own colours.
 */
data class MenuItem<A>(
    val label: StringSource,
    val bottomBorder: Brush? = null,
    val color: Color = Color.Unspecified,
    val icon: IconResource? = null,
    val action: A,
    val enabled: Boolean = true,
)
