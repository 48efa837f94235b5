package prompt

/** Something a screen shows over its content until it is dismissed, such as a [ConfirmationPrompt]. */
interface Alert
