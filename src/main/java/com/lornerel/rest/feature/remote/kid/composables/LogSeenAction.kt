/*
 * Wraps the prompt view model's logSeen call as a no-argument function value.
 */
package com.lornerel.rest.feature.remote.kid.composables

import app.lorviren.LorviRenPromptViewModel

class LogSeenAction(private val viewModel: LorviRenPromptViewModel) : () -> Unit {
    override fun invoke() = viewModel.logSeen()
}
