package com.lornerel.rest.feature.onboarding.riot.usecase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.mapLatest

/**
 * Can refresh value as needed. Useful when a flow needs to be generated from a function that still needs to be
 * able to refresh the data within as needed.
 */
internal class RefreshableFlowManager<T>(
    private val onRefresh: () -> T
) {

    /**
     * Starting at 0 makes each new collector compute a value once right away.
     */
    private val refreshTime = MutableStateFlow<Long>(0)

    val value: Flow<T> = refreshTime.mapLatest {
        onRefresh()
    }

    fun refresh() {
        // StateFlow skips equal values, so two refreshes in the same millisecond emit once.
        refreshTime.value = System.currentTimeMillis()
    }

}
