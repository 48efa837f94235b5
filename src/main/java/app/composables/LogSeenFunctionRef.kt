/*
 * Wraps LorviRenPromptViewModel.logSeen as a no-argument callback bound to one view model.
 */
package app.composables

import app.lorviren.LorviRenPromptViewModel

class LogSeenFunctionRef(private val receiver: LorviRenPromptViewModel) : () -> Unit {
    override fun invoke() {
        receiver.logSeen()
    }
}
