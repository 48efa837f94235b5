/*
 * Shows the success step after a schedule item is created. SuccessPage gets a view model keyed by
 * the schedule type and collects its state flow, starting from null. SuccessPageImpl then builds
 * the intro frame from that state: an animation, a scheduled-item row and a next action that hands
 * the beacon id to the caller. When the state reports an error, it also shows an alert whose only
 * button finishes the hosting activity.
 */
package app.beacon.intro

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.activity.findActivity
import app.image.LazyImage
import app.ui.button.ButtonStyle
import app.ui4.CardAlertDialog
import app.ui4.DialogButton
import app.ui5.StringSource
import com.lornerel.rest.R
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import schedule.row.scheduledItemRow

@Composable
internal fun SuccessPage(
    type: ScheduleType,
    viewModel: BeaconCreateSuccessViewModel<*> = koinViewModel { parametersOf(type) },
    navigateToNext: (Long) -> Unit,
) {
    // With a null initial value, nothing is composed until the view model emits its first state.
    viewModel.state.collectAsState(initial = null).value?.let { state ->
        SuccessPageImpl(state = state, navigateToNext = navigateToNext)
    }
}

@Composable
private fun SuccessPageImpl(
    state: BeaconCreateSuccessViewModel.State,
    navigateToNext: (Long) -> Unit,
) {
    // The holder object stays the same across recompositions, so the remembered click lambda below
    // is not rebuilt, yet it still reads the newest id.
    val beaconId = rememberUpdatedState(state.beaconId)
    val context = LocalContext.current
    // This may resolve to null, and then the alert's OK button does nothing because of the safe
    // call.
    val activity = findActivity(currentContext = context, Activity::class)

    // The id is read at click time, not when the lambda is built: if the state's id changes from 5
    // to 7 after the first composition, a click passes 7.
    val onClick = remember(beaconId, navigateToNext) {
        { navigateToNext(beaconId.value) }
    }

    BeaconsIntroScreenFrame(
        title = state.title,
        subTitle = state.subtitle,
        centerContent = {
            if (state.error) {
                // The alert is composed on every recomposition while error is true, and its button
                // closes the whole activity rather than dismissing the alert.
                CardAlertDialog(
                    StringSource.resource(R.string.add_beacon_error),
                    StringSource.resource(R.string.unexpected_error_title),
                    neutralButton = DialogButton.NeutralButton(
                        text = StringSource.resource(R.string.ok),
                        type = ButtonStyle.Primary,
                        onClick = { activity?.finish() },
                    ),
                )
            }

            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                // The image fills the weighted, centred box, and its null description marks it as
                // decorative for accessibility services.
                LazyImage(source = state.animationSource, contentDescription = null)
            }
            scheduledItemRow(
                Modifier
                    .padding(horizontal = 48.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                state.scheduledItemRowContent,
            )
            Spacer(modifier = Modifier.height(24.dp))
        },
        actionText = StringSource.resource(R.string.next),
        nextAction = onClick,
        enabled = false,
    )
}
