/*
 * Renders an amber action sheet that lists schedule types to add, driven by a
 * ScheduleActionSheetState. RiotScheduleActionSheet reads the state's three permission flags,
 * orders the ScheduleActionItem entries by whether each is enabled, and draws one
 * AddNewScheduleCard per entry. A tap on an enabled card runs the matching callback from the state
 * and then asks the caller to dismiss the sheet. The caller controls whether the sheet is shown by
 * passing visible and updating it from onDismissRequest.
 */
package migration.prompt

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.BrandPalette
import app.theme.StatusPalette
import app.theme.TextStyles
import app.theme.colorShade
import app.ui4.ActionSheet
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.applyEnabledAlpha
import app.ui5.buildString
import cloud9.card.Cloud9Card
import com.lornerel.rest.R

@Composable
public fun RiotScheduleActionSheet(
    visible: Boolean,
    actionSheetState: ScheduleActionSheetState,
    onDismissRequest: () -> Unit,
) {
    ActionSheet(
        onDismiss = onDismissRequest,
        visible = visible,
        color = BrandPalette.amber,
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = StringSource.resource(R.string.add_a_schedule).buildString(),
                style = TextStyles.smallTitleStyle,
            )
            Spacer(modifier = Modifier.size(16.dp))

            // The flags are read once so that the sort and each card's enabled state use the same
            // values within one composition.
            val allowCustomsCreation = actionSheetState.allowCustomsCreation
            val allowBeaconsCreation = actionSheetState.allowBeaconsCreation
            val allowScheduleSleep = actionSheetState.allowScheduleSleep
            // Enabled options are listed before disabled ones
            val scheduleOptions = ScheduleActionItem.values().sortedBy {
                !it.isEnabled(
                    allowBeaconsCreation,
                    allowCustomsCreation,
                    allowScheduleSleep,
                )
            }

            // isEnabled is called again for each item with the same arguments as in the sort, so a
            // card's faded state matches its place in the list.
            scheduleOptions.forEach { item ->
                val enabled = item.isEnabled(
                    allowBeaconsCreation,
                    allowCustomsCreation,
                    allowScheduleSleep,
                )
                AddNewScheduleCard(
                    icon = item.icon,
                    title = item.title,
                    description = item.description,
                    enabled = enabled,
                ) {
                    // Each entry runs its own callback from the state. The callback runs before
                    // the dismiss request, so every tap that gets through first triggers the
                    // action and then closes the sheet.
                    when (item) {
                        ScheduleActionItem.AddTimeForBed -> actionSheetState.onTimeForBedClick.invoke()
                        ScheduleActionItem.AddTimeToRise -> actionSheetState.onTimeToRiseClick.invoke()
                        ScheduleActionItem.AddCustom -> actionSheetState.onCustomClick.invoke()
                        ScheduleActionItem.AddSleepSchedule -> actionSheetState.onSleepClick.invoke()
                    }
                    // Dismissal is only requested here. The sheet stays open until the caller sets
                    // visible to false.
                    onDismissRequest.invoke()
                }
                Spacer(modifier = Modifier.size(8.dp))
            }
        }
    }
}

/**
 * Draws one option as a full-width card, with a 106 dp image on the left and the title and
 * description stacked on the right.
 */
@Composable
private fun AddNewScheduleCard(
    icon: ImageSource,
    title: StringSource,
    description: StringSource,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // When enabled is false, applyEnabledAlpha fades the card and clickable(enabled) ignores taps,
    // so onClick fires only for enabled options.
    Cloud9Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .applyEnabledAlpha(enabled)
            .clickable(enabled, onClick = onClick),
        color = colorShade,
        shadowElevation = 0.dp,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // contentDescription is null, so accessibility services skip the image and rely on the
            // title text.
            LazyImage(
                modifier = Modifier.size(106.dp),
                contentDescription = null,
                source = icon,
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(end = 16.dp),
                verticalArrangement = Arrangement.SpaceAround,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = title.buildString(),
                    textAlign = TextAlign.Start,
                    style = TextStyles.labelStyle,
                )
                // A disabled card shows a shared disabled-item text in place of its own
                // description.
                Text(
                    text = if (enabled) description.buildString() else StringSource.resource(R.string.disabled_action_item_description).buildString(),
                    color = StatusPalette.success,
                    textAlign = TextAlign.Start,
                    style = TextStyles.menuStyle,
                )
            }
        }
    }
}
