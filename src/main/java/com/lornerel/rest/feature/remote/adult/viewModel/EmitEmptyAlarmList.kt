/*
 * Emits an empty alarm list in place of a failure and ignores the throwable.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<Alarm>>.emitEmptyAlarmList(t: Throwable) {
    emit(emptyList())
}
