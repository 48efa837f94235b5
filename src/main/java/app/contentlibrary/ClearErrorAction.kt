/*
 * Clears the shared error message when a confirmation prompt calls back; the prompt passed in is
 * ignored.
 */
package app.contentlibrary

import androidx.compose.runtime.MutableState
import app.ui5.StringSource
import prompt.ConfirmationPrompt

internal class ClearErrorAction(
    private val errorState: MutableState<StringSource?>,
) : (ConfirmationPrompt) -> Unit {
    override fun invoke(confirmationPrompt: ConfirmationPrompt) {
        errorState.value = null
    }
}
