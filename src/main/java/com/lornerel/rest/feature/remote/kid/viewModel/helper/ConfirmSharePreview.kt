/*
 * Completes a share preview by sharing the routine through the helper, then dismissing the
 * matching prompt.
 */
package com.lornerel.rest.feature.remote.kid.viewModel.helper

import app.routine.KidRoutine
import app.routine2.ShareRoutinePrompt

suspend fun confirmSharePreview(
    helper: ItemActionsHelper,
    routine: KidRoutine,
    prompt: ShareRoutinePrompt,
) {
    helper.performShare(routine)
    helper.dismissPromptFor(prompt)
}
