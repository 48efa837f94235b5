/*
 * Wraps ShareRoutinePrompt.share as a no-argument callback bound to one prompt.
 */
package app.composables

import app.routine2.ShareRoutinePrompt

class ShareFunctionRef(private val receiver: ShareRoutinePrompt) : () -> Unit {
    override fun invoke() {
        receiver.share()
    }
}
