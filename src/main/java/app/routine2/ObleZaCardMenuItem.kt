/*
 * Describes one card menu entry: its label, icon, click action and enabled flag, which defaults to
 * true, with colors left unspecified unless set.
 */
package app.routine2

import androidx.compose.ui.graphics.Color
import app.ui5.ImageSource
import app.ui5.StringSource

data class ObleZaCardMenuItem(
    val label: StringSource,
    val labelColor: Color = Color.Unspecified,
    val iconColor: Color = Color.Unspecified,
    val icon: ImageSource,
    val onClick: () -> Unit,
    val enabled: Boolean = true
)
