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
    onSelectTimeClick: () -> Unit = {},
    onSave: () -> Unit = {},
) {
    // Until the flow emits, the screen renders from ViewState() defaults.
    val viewState by cueSetupViewModel.viewState.collectAsState(CueSetupViewModel.ViewState())
    // Day changes go straight to the view model. The time tap and save are handed to the caller,
    // and both default to no-ops.
    SelectTimeAndDayScreen(
        title = StringSource.resource(R.string.select_time_for_your_cue),
        ctaTitle = StringSource.resource(R.string.cta_continue),
        selectedTime = StringSource.formatTime(viewState.selectedTime),
        selectedDays = viewState.selectedDays.days,
        onPrimaryCTAClicked = onSave,
        onSelectTimeClick = onSelectTimeClick,
        onDaysUpdated = { cueSetupViewModel.setSelectedDays(it) },
    )
}
