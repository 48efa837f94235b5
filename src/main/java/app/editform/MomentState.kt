package app.editform

import app.ui5.OperationResult
import app.ui5.StringSource
import prompt.ConfirmationPrompt

/**
 * Immutable, so change it through copy(). action and momentThemeType have no defaults; both
 * message fields default to null.
 */
data class MomentState(
    val title: StringSource,
    val items: List<MomentComponent>,
    val saving: Boolean, // indicates whether the moment is currently being saved.
    val statusMessage: OperationResult? = null,
    val action: MomentAction?, // Currently active moment action
    val confirmationMessage: ConfirmationPrompt? = null,
    val shouldShowMoment: Boolean = true, // show/hide moment
    val shouldShowMomentLine: Boolean = true, // show/hide moment line
    val momentThemeType: MomentThemeType
)
