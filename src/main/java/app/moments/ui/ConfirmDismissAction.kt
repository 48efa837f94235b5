/*
 * Clears the shared expanded state first, then runs the option's onClick handler.
 */
package app.moments.ui

import androidx.compose.runtime.MutableState
import app.editform.MomentOption

private class ConfirmDismissAction(
    private val option: MomentOption,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        option.onClick()
    }
}
