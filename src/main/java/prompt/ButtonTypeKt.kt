package prompt

import app.ui.button.ButtonStyle

/**
 * Maps each prompt button type to a UI button style; the exhaustive when needs a branch for every
 * new enum value.
 */
internal fun ConfirmationPrompt.ButtonType.cloud9ButtonType(): ButtonStyle = when (this) {
    ConfirmationPrompt.ButtonType.PRIMARY -> ButtonStyle.Primary
    ConfirmationPrompt.ButtonType.SECONDARY_DARK -> ButtonStyle.SecondaryDark
}
