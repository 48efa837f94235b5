/*
 * Holds clearable operation results and alert prompts in one observable state; each change edits a
 * copy of a list and publishes a new state, so collectors of state see every edit as a new value.
 */
package confirmation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import prompt.Alert
import app.device.settings.FormAlertMessages
import app.ui5.OperationResult

class ConfirmationMessageStore {
    private val _state = MutableStateFlow(FormAlertMessages())
    val state = _state.asStateFlow()

    fun updateMessages(block: (MutableList<OperationResult>) -> Unit) {
        // MutableStateFlow.update may rerun this lambda when writers race, so block can run more
        // than once per call.
        _state.update {
            val messages = it.clearableMessages.toMutableList()
            block(messages)
            it.copy(clearableMessages = messages)
        }
    }

    fun updateConfirmationMessages(block: MutableList<Alert>.() -> Unit) {
        _state.update {
            val messages = it.prompts.toMutableList()
            block(messages)
            it.copy(prompts = messages)
        }
    }

    fun removeMessage(message: OperationResult) {
        // Matches by identity, so an equal but distinct instance stays.
        _state.update { it.copy(clearableMessages = it.clearableMessages.filter { it !== message }) }
    }

    fun removePrompt(prompt: Alert) {
        _state.update { it.copy(prompts = it.prompts.filter { it !== prompt }) }
    }

    fun addPrompt(message: Alert) {
        updateConfirmationMessages { add(message) }
    }
}
