package com.lornerel.rest.feature.remote.kid.composables

import com.lornerel.rest.feature.remote.kid.viewModel.ShareRoutinePrompt

/**
 * Each call forwards once to the prompt's share().
 */
internal class ShareRoutineShareAction(private val receiver: ShareRoutinePrompt) : () -> Unit {
	override operator fun invoke() = receiver.share()
}
