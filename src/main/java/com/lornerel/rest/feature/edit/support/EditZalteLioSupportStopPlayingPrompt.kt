/*
 * Delegates entirely to saveStepChangesFor, passing true.
 */
package com.lornerel.rest.feature.edit.support

internal suspend fun EditZalteLioSupport.stopPlayingPromptImpl() {
    saveStepChangesFor(true)
}
