package belrivel

import com.lornerel.rest.R
import prompt.ConfirmationPrompt
import app.ui5.ConsumableEvent
import app.ui5.StringSource

/**
 * Body of the "save as new routine" option. Opens the create-routine sheet while another
 * step may still be added, otherwise shows the "max steps reached" prompt. The menu state
 * is reset in both cases.
 */
class SaveAsNewRoutineCoroutine(
    private val viewModel: BelriVelViewModel,
) {
    /**
     * Steps are added through the create-routine sheet only while under the limit; at the limit
     * the user gets an OK-only prompt instead.
     */
    suspend operator fun invoke() {
        val isUnderMax = viewModel.getIsUnderMaxAllowedSteps()
        if (isUnderMax.isUnderMaxAllowedSteps()) {
            // Snapshots the current routine track fields when the option runs; later changes to
            // that flow do not reach this sheet.
            viewModel.routineDialog.value = ConsumableEvent(
                BelriVelViewModel.RoutineDialogState.CreateNewRoutine(
                    viewModel.routineTrackFieldFlow.value,
                ),
                OutputSheetAction(viewModel),
            )
        } else {
            viewModel.timerDialog.value = ConfirmationPrompt(
                title = StringSource.resource(
                    R.string.you_reached_max_steps_delete_to_add_more,
                    viewModel.getIsUnderMaxAllowedSteps().maxAllowedSteps,
                    viewModel.getCustomer().officialName,
                ),
                buttons = listOf(
                    ConfirmationPrompt.ButtonConfig(
                        buttonType = ConfirmationPrompt.ButtonType.PRIMARY,
                        buttonTitle = StringSource.resource(R.string.ok),
                        onClick = SecondarySheetAction(viewModel),
                    ),
                ),
            )
        }

        // Runs after either branch, so the menu closes whether the sheet or the prompt appears.
        viewModel.resetMenuStateFor()
    }
}
