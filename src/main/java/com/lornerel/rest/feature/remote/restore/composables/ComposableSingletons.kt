/*
 * Stores reusable composable lambdas as fields of a nested object. Two of them call
 * DeleteBackground: one with no dismiss state and one that passes on the swipe's DismissState. The
 * preview lambdas build sample alarms and remembered state, derive an AlarmState from the current
 * values and show RestoreAlarmListContent on a navy Surface.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.DismissState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.lornerel.rest.composables.PreviewHelper
import com.lornerel.rest.feature.remote.restore.AlarmState
import com.lornerel.rest.theme.Navy
import com.lornerel.rest.ui.model.UiAlarm

internal object ComposableSingletons {
  internal object RestoreAlarmListKt {
    /**
     * Passes null, so DeleteBackground gets no DismissState from this lambda.
     */
    internal var lambda1: @Composable BoxScope.() -> Unit = {
      DeleteBackground(this, null)
    }


    internal var lambda2: @Composable () -> Unit = {
      RestoreAlarmListScreenPreview()
    }

    /**
     * Passes the DismissState received from the row's caller on to DeleteBackground.
     */
    internal var lambda3: @Composable RowScope.(DismissState) -> Unit = {
          dismissState ->
      DeleteBackground(this, dismissState)
    }

    // Preview content: two sample alarms on a navy surface
    internal var lambda4: @Composable () -> Unit = {
      val previewState = remember {
        mutableStateOf(true)
      }
      val editMode = remember {
        mutableStateOf(false)
      }
      val previewHelper = PreviewHelper()
      val alarm = UiAlarm(
        categoryName = previewHelper.testUrl(),
        name = previewHelper.testUrl(),
        days = "Weekdays",
        time = "7:00 AM",
        isEnabled = true,
        id = previewHelper.long()
      )
      val alarms = remember {
        // Both copies call previewHelper.long() again for their ids, and the second sets its name
        // to null.
        mutableStateOf<List<UiAlarm>>(
          listOf(
            alarm.copy(id = previewHelper.long()),
            alarm.copy(name = null, id = previewHelper.long())
          )
        )
      }
      val alarmState = AlarmState.createAlarmState(alarms.value, previewState.value, editMode.value)
      Surface(
        color = Navy
      ) {
        // Gets an AlarmState built from plain values, plus the alarms and previewState holders
        // themselves.
        RestoreAlarmListContent(alarmState, alarms, previewState)
      }
    }

  }
}
