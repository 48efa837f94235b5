package com.lornerel.rest.feature.remote.kid.composables

import com.lornerel.rest.feature.remote.kid.viewModel.ShareRoutinePrompt

/**
 * Each call forwards once to the prompt's cancel().
 */
internal class ShareRoutineCancelAction(private val receiver: ShareRoutinePrompt) : () -> Unit {
	override operator fun invoke() = receiver.cancel()
}
