/*
 * Function object that cancels the given share routine prompt when invoked.
 */
package com.lornerel.rest.feature.remote.kid.composables

import app.routine2.ShareRoutinePrompt

class ShareRoutineCancelAction(
    private val prompt: ShareRoutinePrompt,
) : () -> Unit {
    override fun invoke(): Unit {
        prompt.cancel()
    }
}
