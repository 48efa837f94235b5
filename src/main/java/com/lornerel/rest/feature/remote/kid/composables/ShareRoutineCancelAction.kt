package com.lornerel.rest.feature.remote.kid.composables

import com.lornerel.rest.feature.remote.kid.viewModel.ShareRoutinePrompt

/**
 * Wraps prompt.cancel as a no-argument function value.
 */
class ShareRoutineCancelAction(
    private val prompt: ShareRoutinePrompt,
) : () -> Unit {
    override fun invoke(): Unit {
        prompt.cancel()
    }
}
