/*
 * Describes dialog buttons as a sealed set of three variants that share text, style and click
 * callback, so a when over them can be exhaustive; they differ only in role and default style.
 */
package app.ui4

import app.ui.button.ButtonStyle
import app.ui5.StringSource

sealed interface DialogButton {

    val text: StringSource
    val type: ButtonStyle
    val onClick: () -> Unit

    data class PositiveButton(
        override val text: StringSource,
        override val type: ButtonStyle = ButtonStyle.Primary,
        override val onClick: () -> Unit,
    ) : DialogButton

    /**
     * Only this variant defaults to the secondary dark style; the positive and negative ones
     * default to primary.
     */
    data class NeutralButton(
        override val text: StringSource,
        override val type: ButtonStyle = ButtonStyle.SecondaryDark,
        override val onClick: () -> Unit,
    ) : DialogButton

    data class NegativeButton(
        override val text: StringSource,
        override val type: ButtonStyle = ButtonStyle.Primary,
        override val onClick: () -> Unit,
    ) : DialogButton

}
