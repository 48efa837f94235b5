package app.valrimex.composables

import calvalor.SelectTimeAndDayScreen
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.core.formatTime
import app.ui5.StringSource
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.adult.valrimex.CueSetupViewModel

@Composable
public fun CueSelectTimeAndDayScreen(
    cueSetupViewModel: CueSetupViewModel,
    onBack: () -> Unit = {},
    onContinue: () -> Unit = {},
) {
    // Until the flow emits, the screen renders from ViewState() defaults.
    val viewState by cueSetupViewModel.viewState.collectAsState(CueSetupViewModel.ViewState())
    // Day changes go straight to the view model. Continue and back are handed to the caller, and
    // both default to no-ops.
    SelectTimeAndDayScreen(
        title = StringSource.resource(R.string.select_time_for_your_cue),
        continueButtonText = StringSource.resource(R.string.cta_continue),
        time = StringSource.formatTime(viewState.selectedTime),
        daySchedule = viewState.selectedDays.toDays(),
        onContinue = onContinue,
        onBack = onBack,
        onDaysChanged = { cueSetupViewModel.setSelectedDays(it) },
    )
}
