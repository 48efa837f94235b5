/*
 * Shows an intro page where the user picks a time and then goes on to edit a beacon for the given
 * schedule type. SetTimePage reads the hour, minute and display text from the view model's UI
 * state, and sends picker changes back through updateTime. When Next is pressed, it passes the
 * chosen time to the navigation callback, along with the sleep favorite's id for the sleep
 * schedule. timePickerButton draws the time text beside up and down arrows and opens the picker
 * dialog from the row.
 */
package app.beacon.intro

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.R
import app.image.LazyImage
import app.picker.timePickerDialog
import app.theme.TextStyles
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString
import androidx.compose.material3.Text
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * By default the view model comes from Koin and is built with scheduleType as a parameter.
 */
@Composable
fun SetTimePage(
    title: StringSource,
    subtitle: StringSource,
    animation: ImageSource,
    scheduleType: ScheduleType,
    viewModel: BeaconIntroViewModel = koinViewModel<BeaconIntroViewModel>(parameters = { parametersOf(scheduleType) }),
    navigateToEditBeacon: (scheduleType: ScheduleType, hour: Int, minute: Int, id: Long?) -> Unit,
) {

    val uiState by viewModel.uiState.collectAsState()

    // The sleep favorite is only observed for the sleep schedule
    val id = if (scheduleType == ScheduleType.SLEEP) {
        // This is null until the favorite flow emits, and also when it emits null, so navigation
        // then passes a null id.
        viewModel.sleepFavorite.collectAsState(initial = null).value?.id
    } else null
    var allowPrevious by remember { mutableStateOf(true) }

    // A missing hour or minute falls back to 0 for both the picker and navigation, so an unset
    // state opens at 0:00 and navigates with 0 and 0.
    BeaconsIntroScreenFrame(
        title = title,
        subTitle = subtitle,
        centerContent = {

            LazyImage(source = animation, contentDescription = null, modifier = Modifier.weight(1f))

            timePickerButton(
                hour = uiState.hour ?: 0,
                minute = uiState.minute ?: 0,
                is24Hour = allowPrevious,
                displayTime = uiState.displayTime,
                onTimeChange = viewModel::updateTime
            )

        },
        actionText = StringSource.fromResource(R.string.next),
        nextAction = {
            allowPrevious = false
            navigateToEditBeacon(
                scheduleType, uiState.hour ?: 0, uiState.minute ?: 0, id
            )
        }
    )
}

/**
 * The whole row is the tap target: timePickerDialog on the Row modifier receives the current hour
 * and minute and reports picked values through onTimeChange.
 */
@Composable
private fun timePickerButton(
    hour: Int,
    minute: Int,
    is24Hour: Boolean,
    displayTime: StringSource?,
    onTimeChange: (Int, Int) -> Unit
) {

    // A null display time shows an empty label, while the arrows still render.
    val timeText = displayTime?.buildString() ?: ""
    // This is read here because the semantics lambda below is not composable, so stringResource
    // cannot be called inside it.
    val contentDescription = stringResource(R.string.content_desc_click_to_adjust_time)

    Row(
        modifier = Modifier
            .timePickerDialog(is24Hour, hour, minute, onTimeChange)
            .padding(24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = timeText,
            modifier = Modifier.padding(end = 16.dp),
            style = TextStyles.smallTitleStyle
        )
        // Up and down arrows hinting that the time can be adjusted
        Column(
            modifier = Modifier
                .wrapContentSize()
                .semantics(mergeDescendants = true) { this.contentDescription = contentDescription }
        ) {
            // The images carry no description of their own; the merged Column supplies one for
            // both arrows.
            Image(
                painter = painterResource(R.drawable.up_triangle),
                contentDescription = null
            )
            Spacer(modifier = Modifier.height(8.dp))
            // This reuses the up-triangle drawable, flipped about the horizontal axis by rotationX
            // 180 so it points down.
            Image(
                painter = painterResource(R.drawable.up_triangle),
                contentDescription = null,
                modifier = Modifier.graphicsLayer(rotationX = 180f)
            )
        }
    }
}
