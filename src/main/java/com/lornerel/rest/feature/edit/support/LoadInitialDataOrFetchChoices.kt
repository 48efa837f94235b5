/*
 * A suspendable startup step that asks the support object to load initial data and fetches the cue
 * content choices when that call returns false.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

import kotlinx.coroutines.CoroutineScope

internal class LoadInitialDataOrFetchChoices(
    private val support: EditCueSupport
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!support.loadInitialDataFor()) {
            support.getCueContentChoices()
        }
    }
}
