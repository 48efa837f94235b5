/*
 * Holds fixed composable lambdas: one draws nothing, one draws a back icon, and one shows the
 * light-and-sound selection screen.
 */
package app.valrimex.composables

import androidx.compose.runtime.Composable
import appbar.BackNavigationIcon
import app.common.DaySchedule
import app.util.kotlin.currentTimeIn
import com.lornerel.rest.feature.remote.adult.valrimex.CueSetupViewModel
import app.util.kotlin.TimeOfDay

internal object SelectCueLightAndSoundSingletons {
    val lambda1: @Composable () -> Unit = {
    }

    val lambda2: @Composable () -> Unit = {
        BackNavigationIcon()
    }

    /**
     * The screen gets a freshly created day schedule, the current time of day and no cue lights,
     * and its continue action does nothing.
     */
    val lambda3: @Composable () -> Unit = {
        selectCueLightAndSoundScreen(
            viewState = CueSetupViewModel.ViewState(
                selectedDays = DaySchedule.create(),
                selectedTime = TimeOfDay.currentTimeIn(),
                availableCueLights = listOf(),
            ),
            onContinue = {},
        )
    }
}
