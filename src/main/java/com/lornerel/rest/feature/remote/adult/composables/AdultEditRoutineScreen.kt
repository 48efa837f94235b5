/*
 * Builds a bedtime-routine editor in which a list of steps and a single-step editor share one
 * full-screen box, and the editor covers the list while a step is open. RoutineSteps turns each
 * list operation into a call on BedtimeRoutineViewModel. Adding or editing a step passes that step
 * and its id to EditZalteLioViewModel.setStep, which brings up EditStepScreen. The editor's Done
 * button hands the edited step back to onAddOrReplaceStep and then calls onDoneEditing. Inside the
 * editor, a local flag switches between the field form and a duration subform by sliding one out
 * and the other in.
 */
package com.lornerel.rest.feature.remote.adult.composables

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import co.vallenor.android.utils.consume
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.rest.R
import androidx.compose.material.AlertDialog
import com.lornerel.rest.composables.button.HBTextButton
import com.lornerel.rest.composables.slideInLeft
import com.lornerel.rest.composables.slideInRight
import com.lornerel.rest.composables.slideOutLeft
import com.lornerel.rest.composables.slideOutRight
import com.lornerel.rest.feature.remote.adult.viewModel.BedtimeRoutineViewModel
import com.lornerel.rest.feature.remote.adult.viewModel.EditZalteLioViewModel
import com.lornerel.rest.feature.remote.restore.composables.BedtimeZalteLioEditScreen
import com.lornerel.rest.feature.remote.restore.composables.EditBedtimeZalteLioEvent
import com.lornerel.rest.ui.model.toUIModel
import com.lornerel.rest.util.AnalyticsUtils
import kotlinx.coroutines.launch

@Composable
internal fun AdultEditRoutineScreen(
    bedtimeRoutineViewModel: BedtimeRoutineViewModel,
    editZalteLioViewModel: EditZalteLioViewModel,
    navigateToColorLibrary: (Step) -> Unit,
    navigateToSoundLibrary: (Step) -> Unit
) {
    // Box draws its children in declaration order, so EditStepScreen, declared second, is drawn
    // over RoutineSteps; swapping the two calls would hide the editor behind the list.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Despite its name, navigateToEditStep changes no route: it loads the step into the
        // editor's view model, and that alone makes the editor appear.
        RoutineSteps(bedtimeRoutineViewModel, navigateToEditStep = { step, id ->
            editZalteLioViewModel.setStep(step, id)
        })

        // New and existing steps return through the same callback, so onAddOrReplaceStep decides
        // by id whether the step is inserted or replaces an existing one.
        EditStepScreen(
            editZalteLioViewModel,
            onDoneClicked = { id, updatedStep ->
                bedtimeRoutineViewModel.onAddOrReplaceStep(id, updatedStep)
            },
            navigateToColorLibrary = navigateToColorLibrary,
            navigateToSoundLibrary = navigateToSoundLibrary
        )
    }
}

@Composable
private fun RoutineSteps(
    model: BedtimeRoutineViewModel,
    navigateToEditStep: (Step, id: Int) -> Unit
) {
    val scope = rememberCoroutineScope()
    // The emptyMap initial value lets the first composition draw an empty list before the flow
    // emits its first map of steps.
    val alarms by model.currentBedtimeRoutineSteps.collectAsState(emptyMap())
    val saveTestResults by model.saveResultUIState.collectAsState()

    // The map from the previous line is keyed by step id, and this list supplies the display order
    // of those ids.
    val orderedAlarmIds = model.currentStepOrderById

    EditRoutineScreen(
        routineSteps = alarms,
        orderedStepIds = orderedAlarmIds,
        { operation ->
            when (operation) {
                is EditRoutineOperation.UpdateEnabled -> consume {
                    model.onStepUpdateEnabled(
                        operation.step,
                        operation.enabled
                    )
                }

                is EditRoutineOperation.Move -> consume {
                    model.onStepMoved(
                        operation.fromIndex,
                        operation.toIndex
                    )
                }

                is EditRoutineOperation.DeleteStep -> consume {
                    model.onStepDeleted(operation.step)
                }

                EditRoutineOperation.SaveSteps -> consume {
                    model.onSaveCurrent()
                }

                EditRoutineOperation.AddStep -> consume {
                    // createNewStep is called inside a coroutine, so it runs in a scope bound to
                    // this composition; if the screen leaves composition first, the scope is
                    // cancelled and the editor never opens.
                    scope.launch {
                        // The result is destructured into the new id first and the blank step
                        // second, matching the argument order of navigateToEditStep.
                        val (stepId, emptyStep) = model.createNewStep()
                        navigateToEditStep(emptyStep, stepId)
                    }
                }

                is EditRoutineOperation.EditStep ->
                    consume {
                        // An unknown id yields null; the case is logged as an exception instead of
                        // thrown, so nothing opens and the app keeps running.
                        val stepToEdit = model.getStepToEdit(operation.stepId)
                        if (stepToEdit != null) {
                            navigateToEditStep(stepToEdit, operation.stepId)
                        } else {
                            AnalyticsUtils.logException(IllegalStateException("No step for id=${operation.stepId}"))
                        }
                    }
            }
        },
        saveTestResults
    )

}

@Composable
private fun EditStepScreen(
    model: EditZalteLioViewModel,
    onDoneClicked: (Int, Step) -> Unit,
    navigateToColorLibrary: (Step) -> Unit,
    navigateToSoundLibrary: (Step) -> Unit
) {
    // Reading value during composition subscribes this function to the step flow, so every edit
    // made through the view model redraws the form.
    val step = model.step.collectAsState().value
    val stepId = model.stepId

    // The editor appears only once both a step and its id are set, which
    // EditZalteLioViewModel.setStep does; until then nothing is drawn over the list.
    if (step != null && stepId != null) {
        // This flag is remembered inside the null check, so it is dropped when the editor closes
        // and each newly opened step starts on the field form.
        var editingStepDuration by remember { mutableStateOf(false) }

        // Both forms are placed in this Surface, and their opposite AnimatedVisibility flags
        // ensure only one of them is shown at any moment.
        Surface(color = MaterialTheme.colors.background) {
            // Main Edit Step
            EditStepFieldsForm(
                model = model,
                editingStepDuration = editingStepDuration,
                stepId = stepId,
                step = step,
                onDoneClicked = onDoneClicked,
                navigateToColorLibrary = navigateToColorLibrary,
                navigateToSoundLibrary = navigateToSoundLibrary,
                navigateToEditDuration = {
                    editingStepDuration = true
                }
            )


            // Duration Subscreen
            EditStepDurationForm(
                editingStepDuration,
                model.getStepDuration(step),
                {
                    // The duration is stored before the flag is cleared, so the field form that
                    // slides back in already shows the new value.
                    model.onDurationChanged(it)
                    editingStepDuration = false
                }
            )
        }
    }
}

@Composable
private fun EditStepFieldsForm(
    model: EditZalteLioViewModel,
    editingStepDuration: Boolean,
    stepId: Int,
    step: Step,
    onDoneClicked: (Int, Step) -> Unit,
    navigateToColorLibrary: (Step) -> Unit,
    navigateToSoundLibrary: (Step) -> Unit,
    navigateToEditDuration: () -> Unit
) {
    val context = LocalContext.current
    // The UI model is rebuilt from the current step on each recomposition, so it always mirrors
    // the latest edits.
    val zalteLio = step.toUIModel(stepId, context)
    var showMissingInfoDialog by remember { mutableStateOf(false) }
    AnimatedVisibility(
        visible = !editingStepDuration,
        enter = slideInLeft(),
        exit = slideOutLeft(),
    ) {
        // The system back button only calls onDoneEditing and does not call onDoneClicked, so
        // leaving this way closes the editor without giving the step back to the routine view
        // model.
        Column(modifier = Modifier.fillMaxSize()) {
            // Intercept back
            BackHandler(onBack = {
                model.onDoneEditing()
            })

            // Top Bar
            EditStepTopBar {
                // A null or empty name opens the dialog and stops there; the step is neither
                // returned nor closed until it has a name.
                if (step.name.isNullOrEmpty()) {
                    showMissingInfoDialog = true
                } else {
                    // The step is handed back first and the editor cleared second; reversing the
                    // order would still work here, because step is a parameter captured when this
                    // lambda was created.
                    onDoneClicked(stepId, step)
                    model.onDoneEditing()
                }
            }

            // Main Edit Step Form
            BedtimeZalteLioEditScreen(
                zalteLio = zalteLio,
                product = model.product,
                hardwareVersion = model.hardwareVersion,
                soundSeekbarChangeListener = model::onVolumeChanged,
                colorSeekbarChangeListener = model::onIntensityChanged,
                false,
                onEditZalteLioEvent = { event ->
                    when (event) {
                        is EditBedtimeZalteLioEvent.OnRoutineNameChanged -> {
                            model.onStepNameChanged(event.updatedName)
                        }

                        EditBedtimeZalteLioEvent.OnEditColorClick -> {
                            // The library screens receive the step as it currently stands,
                            // including unsaved edits such as a changed name.
                            navigateToColorLibrary(step)
                        }

                        EditBedtimeZalteLioEvent.OnPreviewClick -> {
                        }

                        EditBedtimeZalteLioEvent.OnEditSoundClick -> {
                            navigateToSoundLibrary(step)
                        }

                        EditBedtimeZalteLioEvent.OnEditDurationClick -> {
                            navigateToEditDuration()
                        }

                        else -> {}
                    }
                },
            )

            // Missing Info Dialog
            if (showMissingInfoDialog) {
                // Dismissing the dialog only clears its flag, which leaves the user on the form to
                // enter a name.
                MissingInformationDialog { showMissingInfoDialog = false }
            }
        }
    }
}

@Composable
private fun MissingInformationDialog(onDismiss: () -> Unit) {
    // The OK button is the dialog's only (dismissing) button, so the confirm slot stays empty.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = {
            Text(
                text = stringResource(R.string.missing_information),
                style = MaterialTheme.typography.body1
            )
        },
        confirmButton = {},
        dismissButton = {
            HBTextButton(
                label = stringResource(R.string.ok),
                onClick = onDismiss
            )
        }
    )
}

@Composable
private fun EditStepDurationForm(
    isVisible: Boolean,
    duration: StepDuration?,
    onSelectionChanged: (SelectedDuration) -> Unit
) {
    AnimatedVisibility(
        visible = isVisible,
        enter = slideInRight(),
        exit = slideOutRight(),
    ) {
        // The options are compared by label text, and the "set duration" option is identified as
        // the last entry in this list.
        val durationOptions = listOf(
            stringResource(id = R.string.camel_case_until_tap),
            stringResource(id = R.string.set_duration)
        )
        // Nothing is passed as a key to remember, so this state is set up only when the content
        // enters composition. Because AnimatedVisibility removes its content after the exit
        // animation, each new visit starts again from the step's current duration.
        var selectedOption by remember {
            mutableStateOf(
                if (duration != null) {
                    durationOptions.last()
                } else {
                    durationOptions.first()
                }
            )
        }
        var selectedDuration by remember {
            // When the step has no duration, this default is what the set-duration option shows if
            // the user switches to it.
            mutableStateOf(duration ?: StepDuration(1, 0))
        }

        // Only the "set duration" option carries a concrete duration
        val durationSelection = if (selectedOption == durationOptions.last()) {
            selectedDuration
        } else {
            null
        }
        // onSelectionChanged is passed straight through, so the result the duration screen reports
        // goes directly to onDurationChanged in EditStepScreen.
        ZalteLioDurationScreen(
            selectedOption = selectedOption,
            radioOptions = durationOptions,
            duration = durationSelection,
            onOptionSelected = { newOption -> selectedOption = newOption },
            onDurationChanged = { newDuration -> selectedDuration = newDuration },
            onSelectionChanged = onSelectionChanged
        )
    }
}

@Composable
private fun EditStepTopBar(
    onDoneClicked: () -> Unit
) {
    // The title is empty and the bar has no elevation, so only the Done action can be seen against
    // the form.
    TopAppBar(
        title = { },
        navigationIcon = {
            Icon(
                imageVector = Icons.Default.ArrowBack,
                tint = Color.Transparent,
                contentDescription = null,
            )
        },
        actions = {
            TextButton(
                onClick = onDoneClicked,
                content = {
                    Text(
                        text = stringResource(id = R.string.done),
                    )
                }
            )
        },
        backgroundColor = Color.Transparent,
        elevation = 0.dp
    )
}
