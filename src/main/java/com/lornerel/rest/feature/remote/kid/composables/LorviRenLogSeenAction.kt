/*
 * Function object that tells the prompt view model to log that the prompt was seen.
 */
package com.lornerel.rest.feature.remote.kid.composables

import app.lorviren.LorviRenPromptViewModel

class LorviRenLogSeenAction(
    private val viewModel: LorviRenPromptViewModel,
) : () -> Unit {
    override fun invoke(): Unit {
        viewModel.logSeen()
    }
}
