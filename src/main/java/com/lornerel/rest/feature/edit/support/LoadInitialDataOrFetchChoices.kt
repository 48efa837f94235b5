package com.lornerel.rest.feature.edit.support

import kotlinx.coroutines.CoroutineScope

internal class LoadInitialDataOrFetchChoices(
    private val support: EditCueSupport
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Content choices are fetched only when loading initial data reports false.
        if (!support.loadInitialDataFor()) {
            support.getCueContentChoices()
        }
    }
}
