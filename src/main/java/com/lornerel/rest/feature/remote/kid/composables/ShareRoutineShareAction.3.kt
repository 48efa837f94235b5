package com.lornerel.rest.feature.remote.kid.composables

import com.lornerel.rest.feature.remote.kid.viewModel.ShareRoutinePrompt

/**
 * Wraps the share click as a callable that delegates to prompt.share().
 */
class ShareRoutineShareAction(val prompt: ShareRoutinePrompt) : () -> Unit {
    override fun invoke() = prompt.share()
}
