package com.lornerel.lib.domain.model.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.mergeInContentDetails(step: Step, loadFunction: ContentLoadFunction): Step {
    // Color and sound load concurrently; if either load fails, the merge fails too.
    val newColor = async { loadColor(step, loadFunction) }
    val newSound = async { loadSound(step, loadFunction) }

    return step.copy(
        color = newColor.await(),
        sound = newSound.await()
    )
}
