/*
 * Function object that calls share on the given share routine prompt when invoked.
 */
package com.lornerel.rest.feature.remote.kid.composables

import app.routine2.ShareRoutinePrompt

class ShareRoutineShareAction(
    private val prompt: ShareRoutinePrompt,
) : () -> Unit {
    override fun invoke(): Unit {
        prompt.share()
    }
}
