package com.lornerel.rest.feature.remote.kid.composables

import com.lornerel.rest.feature.remote.kid.viewModel.ShareRoutinePrompt

/**
 * Wraps the cancel click as a callable that delegates to prompt.cancel().
 */
class ShareRoutineCancelAction(val prompt: ShareRoutinePrompt) : () -> Unit {
    override fun invoke() = prompt.cancel()
}
