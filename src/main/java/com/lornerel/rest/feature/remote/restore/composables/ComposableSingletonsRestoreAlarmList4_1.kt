/*
 * Lays out a lazy column: a header given alarmState.showAddButton, one row per alarm keyed by its
 * id, then a debugging row bound to showOnboarding. Ids must be unique, since a LazyColumn rejects
 * duplicate keys; the header and row callbacks do nothing.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lornerel.rest.feature.remote.restore.AlarmState
import com.lornerel.rest.ui.model.UiAlarm

internal fun ComposableSingletonsRestoreAlarmList4_1(alarmState: AlarmState, alarms: MutableState<List<UiAlarm>>, showOnboarding: MutableState<Boolean>): @Composable () -> Unit = {
    LazyColumn(content = {
        item {
            AlarmHeader(alarmState.showAddButton) { }
        }
        items(count = alarms.value.size, key = { index: Int ->
            alarms.value[index].id
        }) { index: Int ->
            AlarmListItem(alarms.value[index]) { }
        }
        item {
            DebuggingRow(showOnboarding)
        }
    })
}
