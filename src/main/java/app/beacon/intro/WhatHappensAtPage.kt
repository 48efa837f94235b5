/*
 * Shows the "what happens at" intro step for one beacon. The view model, keyed by beaconId,
 * supplies the title, subtitle, an optional animation and a list of button configs. Each config
 * becomes one button. Whatever its destination, every button finishes the hosting activity when
 * clicked. The edit-favorite destination first launches the edit form for that favorite.
 */
package app.beacon.intro

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import app.activity.findActivity
import app.device.settings.EditStepType
import app.image.LazyImage
import co.vallenor.rest.domain.model.content.EditPhaseType
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
internal fun WhatHappensAtPage(
    beaconId: Long,
    viewModel: BeaconIntroWhatHappensAtViewModel = koinViewModel { parametersOf(beaconId) },
) {
    val context = LocalContext.current
    // A default State is the starting value, so the page renders at once, before the view model
    // emits anything.
    val state by viewModel.state.collectAsState(BeaconIntroWhatHappensAtViewModel.State())
    // The buttons are rebuilt from the current configs on each recomposition and keep their list
    // order.
    val buttons = state.buttonConfigs.map {
        BeaconIntroActionButton(
            text = it.text,
            onClick = {
                when (it.destination) {
                    // The favorites manager (RiotJalteMexActivity) has no screen in the program:
                    // its file holds only a constant and the manifest declares no such activity,
                    // so this button, like NoDestination, only finishes the activity below.
                    BeaconIntroWhatHappensAtViewModel.ButtonDestination.JalteMexDestination -> { }

                    is BeaconIntroWhatHappensAtViewModel.ButtonDestination.EditSleepFavorite -> {
                        // The form is started before the intro activity is finished below. The
                        // favorite's id is passed as the routine id, with FAVORITE used for both
                        // the step type and the phase type.
                        EditFormActivity.start(
                            context,
                            ioTDevice = viewModel.ioTDevice,
                            editableParams = EditableParams.Routine.Edit(
                                type = EditStepType.FAVORITE,
                                routineId = it.destination.favoriteId,
                                editPhaseType = EditPhaseType.FAVORITE,
                            ),
                        )
                    }

                    // This case has no side effect, so the click only finishes the activity.
                    BeaconIntroWhatHappensAtViewModel.ButtonDestination.NoDestination -> { }
                }
                val activity = findActivity(currentContext = context, type = Activity::class)
                activity?.finish()
            },
        )
    }

    // The animation area stays empty while animatedContent is null.
    BeaconsIntroScreenFrame(
        title = state.title,
        subTitle = state.subTitle,
        centerContent = { state.animatedContent?.let { LazyImage(it, null) } },
        buttons = buttons,
    )
}
