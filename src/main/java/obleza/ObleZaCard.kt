/*
 * Immutable UI model for a card: its texts, optional action menu, background image, display flags
 * and a required click handler.
 */
package obleza

import app.routine2.ObleZaCardMenuItem
import app.ui5.ImageSource
import app.ui5.StringSource
import androidx.compose.ui.graphics.Color

/**
 * Only actionMenu and onClick lack defaults, so callers must always pass actionMenu, even if only
 * as null.
 */
data class ObleZaCard(
    val topText: StringSource? = null,

    val secondaryLabel: StringSource = StringSource.empty(),

    val contentLabel: StringSource = StringSource.empty(),

    val actionMenu: ActionMenu?,

    val background: ImageSource = ImageSource.fromColor(Color.Unspecified),

    val contentColor: Color? = null,

    val circle: ImageSource? = null,

    val duration: StringSource = StringSource.empty(),


    val outline: Boolean = false,

    val showWaveform: Boolean = false,

    val showLoading: Boolean = false,

    val onClick: () -> Unit
) {
    /**
     * Both onClick and menuItems may be null.
     */
    data class ActionMenu(
        val icon: ImageSource,

        val onClick: (() -> Unit)?,

        val menuItems: List<ObleZaCardMenuItem>? = null
    )
}
