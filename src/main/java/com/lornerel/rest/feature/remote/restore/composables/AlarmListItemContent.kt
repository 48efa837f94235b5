/*
 * Draws one alarm row: a DoubleMoon icon built from the alarm's color and sound image urls, the
 * time and days as white text, and a switch for the enabled state. The class holds the alarm and
 * the event handler, and Content is composable, so it must be called from composition. The switch
 * is given alarm.isEnabled as its checked value. Toggling it sends AlarmStatusChange with the
 * alarm id and the new checked value.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import com.lornerel.rest.composables.DoubleMoon
import com.lornerel.rest.composables.HbSwitch
import app.image.imageLoadingPainter
import com.lornerel.rest.theme.IconSize
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.ui.model.UiAlarm

internal class AlarmListItemContent(
    private val alarm: UiAlarm,
    private val onEvent: (AlarmSectionEvent) -> Unit,
) {

    @Composable
    fun Content() {

        // The row fills the width and takes its height from its content, with MD padding on every
        // side. It centers the icon, the text and the switch vertically.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(Spacing.MD),
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // Missing urls leave the corresponding moon without a painter
            DoubleMoon(
                colorPainter = alarm.colorUrl?.let { imageLoadingPainter(it) },
                soundPainter = alarm.soundUrl?.let { imageLoadingPainter(it) },
                circleWidth = IconSize.L,
            )

            // Keeps an MD gap between the moon icon and the text.
            Spacer(Modifier.width(Spacing.MD))

            // Because of weight(1.0f), the column takes all the width left after the icon, spacer
            // and switch are measured, which pushes the switch to the trailing edge.
            Column(
                modifier = Modifier.weight(1.0f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The end padding keeps the time clear of the switch, and the XS bottom padding
                // separates it from the days line.
                Text(
                    modifier = Modifier
                        .padding(end = Spacing.MD, bottom = Spacing.XS),
                    text = alarm.time,
                    textAlign = TextAlign.Start,
                    color = Color.White,
                    style = TextStyles.Body,
                )

                Text(
                    text = alarm.days,
                    color = Color.White,
                    style = TextStyles.Caption1,
                )
            }

            // Each change reports the alarm id together with the new isChecked value.
            HbSwitch(
                checked = alarm.isEnabled,
                onCheckedChange = { isChecked ->
                    onEvent(
                        AlarmSectionEvent.AlarmStatusChange(
                            id = alarm.id,
                            isChecked = isChecked,
                        ),
                    )
                },
            )
        }
    }
}
