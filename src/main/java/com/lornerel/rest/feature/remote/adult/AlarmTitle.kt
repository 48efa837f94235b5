/*
 * Renders the screen title as a composable object: a null alarm id means a new alarm is being
 * created, so the add label shows, and any id shows the edit label.
 */
package com.lornerel.rest.feature.remote.adult

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R

internal class AlarmTitle(private val alarmId: Long?) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = stringResource(
                id = if (alarmId == null) {
                    R.string.add_alarm
                } else {
                    R.string.edit_alarm
                }
            )
        )
    }
}
