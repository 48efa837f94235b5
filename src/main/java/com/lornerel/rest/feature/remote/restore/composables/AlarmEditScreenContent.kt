/*
 * Lays out the alarm edit screen as one Compose column of sections separated by dividers: header,
 * time, repeat days, sound, sunrise switch, and, only while sunrise is enabled, color and
 * duration. All inputs are constructor values that Content only reads, so showing changed state
 * requires a new instance. Section clicks go through the single onEditAlarmEvent callback. Sound
 * and color slider changes go through their own Int listeners, alongside the current seekbar
 * progress values.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.ui.model.EditAlarm

internal class AlarmEditScreenContent(private val alarm: EditAlarm,
                             private val onEditAlarmEvent: (EditAlarmEvent) -> Unit,
                             private val product: HBProduct,
                             private val hardwareVersion: String,
                             private val onSoundChangeListener: (Int) -> Unit,
                             private val soundSeekbarProgress: Int,
                             private val colorSeekbarProgress: Int,
                             private val onColorChangeListener: (Int) -> Unit,
                             private val duration: String,
                             private val durationInfo: String
                             ) {

    @Composable
    fun Content() {

        // IntrinsicSize.Min sizes the column to its children's minimum intrinsic height instead of
        // filling the parent.
        Column(
            modifier = Modifier
                .height(IntrinsicSize.Min)
                .wrapContentWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            EditAlarmHeader(alarm.color, alarm.sound)

            Divider()

            AlarmTime(alarm.time, onEditAlarmEvent)

            Divider()

            RepeatOnDays(alarm.days, onEditAlarmEvent)

            Divider()

            AlarmSound(alarm.sound, product, hardwareVersion, onSoundChangeListener, soundSeekbarProgress, onEditAlarmEvent)

            Divider()

            SunriseAlarmSwitch(alarm.sunriseEnabled, onEditAlarmEvent)

            // Turning sunrise off hides color and duration together with their leading dividers.
            if (alarm.sunriseEnabled) {

                Divider()

                AlarmColor(alarm.color, product, hardwareVersion, colorSeekbarProgress, onColorChangeListener, onEditAlarmEvent)

                Divider()

                AlarmDuration(duration, durationInfo, onEditAlarmEvent)

            }

        }

    }

}
