package app.editform

import app.ui.button.ButtonStyle
import app.ui5.ImageSource
import app.ui5.StringSource

/**
 * Button bar item for edit forms.
 *
 * @property buttons List of button configurations
 */
data class EditFormButtonBar(
    val buttons: List<ButtonConfig>
) : EditFormItem {

    /**
     * Lambdas compare by reference, so two configs made with fresh onClick lambdas are never
     * equal.
     */
    data class ButtonConfig(
        val icon: ImageSource,
        val actionText: StringSource,
        val enabled: Boolean = true,
        val buttonType: ButtonStyle = ButtonStyle.SecondaryDark,
        val onClick: () -> Unit
    )
}
