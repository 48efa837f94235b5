/*
 * Backs an add-to-routine screen for one piece of sound content. Loading fetches the content once,
 * fetches its recommended color when it names one, picks the bedtime or morning routine from the
 * content's first edit phase, and publishes titles and the filtered steps through uiState.
 * Choosing a step (or none) either opens the recommended-color dialog through dialogData or goes
 * straight to onDialogAction, which adds a new step or replaces the chosen step's sound. Each
 * write reports its progress and outcome through dialogState, which the screen resets with
 * clearDialogState.
 */
package nordafen

import calvalor.CalvaLorUiState
import calvalor.RecommendedColorDialogOptions
import calvalor.ZalteLio
import calvalor.ScreenState
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.content.usecase.FetchSuperContent
import app.core.formatDuration
import app.flow.timeout.rethrowIfError
import app.logging.Logger
import app.routine.BaseRoutine
import app.routine.MorningRoutine
import app.routine.Routine2
import app.obvalor.CreateNewStepInRoutine
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.ReplaceStepSoundInRoutine
import app.obvalor.UpdateResult
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class CalvaLorViewModel(
    private val macAddress: String,
    private val product: Product,
    private val app: Application,
    private val contentId: ContentId,
    private val fetchSuperContent: FetchSuperContent,
    private val getAllRoutines: GetAllScheduledRoutinesUseCase,
    private val createNewStepInRoutine: CreateNewStepInRoutine,
    private val replaceStepSoundInRoutine: ReplaceStepSoundInRoutine,
    private val logPageViewed: LogPageViewed,
) : ViewModel() {

    /**
     * Holds whichever routine selectEditPhaseRoutine returned, so for MORNING_ROUTINE content it
     * holds the morning routine despite its name.
     */
    private var bedtimeRoutine: BaseRoutine.Stepped? = null
    /**
     * Cached by loadRoutine; while non-null, reloads skip the content and color fetches and only
     * re-read the routine.
     */
    private var superContent: SoundContent2? = null
    /**
     * Set only by loadRoutine, and only when the content names a recommended color; onStepSelected
     * shows the color dialog only when this is non-null.
     */
    private var recommendedColor: ColorItem? = null

    private val mutableUiState = MutableStateFlow(CalvaLorUiState())
    val uiState: StateFlow<CalvaLorUiState> = mutableUiState.asStateFlow()

    /**
     * Moves from IdleState to ProcessingState when a write starts, then to the state mapped from
     * its UpdateResult.
     */
    private val mutableDialogState = MutableStateFlow<DialogState>(DialogState.IdleState)
    val dialogState: StateFlow<DialogState> = mutableDialogState

    /**
     * Non-null while the recommended-color dialog should be shown; replaceStep and clearDialogData
     * set it back to null.
     */
    private val mutableDialogData = MutableStateFlow<RecommendedColorDialogOptions?>(null)
    val dialogData: StateFlow<RecommendedColorDialogOptions?> = mutableDialogData.asStateFlow()

    /**
     * Starts the first load as soon as the view model exists, so uiState begins as a default
     * CalvaLorUiState until that coroutine publishes.
     */
    init {
        loadRoutine()
    }

    private fun addNewStep(
        contentId: ContentId,
        colorChoice: SaveAsZalteLioViewModel.ColorChoice,
        dialogActionType: ScreenState,
        userConfirmedIncludeColor: Boolean,
        allowStop: Boolean
    ) {
        // Set before the coroutine starts so the screen sees the processing state at once, before
        // the write is sent.
        mutableDialogState.value = DialogState.ProcessingState
        viewModelScope.launch {
            // ColorChoice and StepColor must have constants with matching names, or valueOf
            // throws IllegalArgumentException.
            val stepColor = CreateNewStepInRoutine.StepColor.valueOf(colorChoice.name)
            // The allowStop flag passes through unchanged, so a caller that gets REQUIRES_STOPPING
            // can repeat the call with allowStop set to true.
            val result = createNewStepInRoutine(contentId, stepColor, allowStop)

            // Every UpdateResult is mapped here. Most failures fall back to IdleState.
            // REQUIRES_STOPPING keeps the action and color choice, so the screen can hand them
            // back to onDialogAction.
            mutableDialogState.emit(
                when (result) {
                    UpdateResult.UNKNOWN_ERROR -> DialogState.IdleState
                    UpdateResult.SUCCESS -> DialogState.SuccessState
                    UpdateResult.TIMEOUT -> DialogState.IdleState
                    UpdateResult.REQUIRES_STOPPING -> DialogState.RequiresStopping(
                        dialogActionType,
                        userConfirmedIncludeColor
                    )

                    UpdateResult.MINIMUM_ENABLED_LIMIT -> DialogState.IdleState
                    UpdateResult.MAX_STEPS_ENABLED -> DialogState.IdleState
                    UpdateResult.OVERLAPPING_STEPS -> DialogState.OverlappingStepsState
                    UpdateResult.ZERO_LENGTH_ROUTINE_NAME -> DialogState.IdleState
                }
            )
        }
    }

    /**
     * Returns null to hide the add-step button. For example, 4 UNWIND steps give the unwind label
     * and 5 give null. Edit phases other than UNWIND, MORNING_ROUTINE and SLEEP give null at any
     * count.
     */
    private fun getAddStepTitle(
        editPhaseType: EditPhaseType?,
        numberOfSteps: Int
    ): StringSource? {
        // Show the CTA to add a Step Item only if the routine has less than 5 steps
        return if (numberOfSteps < 5) {
            when (editPhaseType) {
                EditPhaseType.UNWIND -> StringSource.resource(R.string.add_a_new_unwind_step)
                EditPhaseType.MORNING_ROUTINE -> StringSource.resource(R.string.add_a_new_morning_step)
                EditPhaseType.SLEEP -> StringSource.resource(R.string.add_a_new_sleep_step)
                else -> null
            }
        } else null
    }

    /**
     * SLEEP and every other phase share the generic routine title; only UNWIND and MORNING_ROUTINE
     * have their own.
     */
    private fun getCalvaLorTitle(editPhaseType: EditPhaseType?): StringSource {
        return when (editPhaseType) {
            EditPhaseType.UNWIND -> StringSource.resource(R.string.add_to_unwind)
            EditPhaseType.MORNING_ROUTINE -> StringSource.resource(R.string.add_to_morning_moment)
            else -> StringSource.resource(R.string.add_to_routine)
        }
    }

    /**
     * The same limit of 5 as getAddStepTitle, so the subtitle mentions adding exactly when the add
     * button is shown.
     */
    private fun getChooseStepTitle(numberOfSteps: Int): StringSource {
        // Set choose step message according to number of steps
        return if (numberOfSteps < 5) {
            StringSource.resource(R.string.choose_a_step_to_replace_or_add)
        } else {
            StringSource.resource(R.string.choose_a_step_to_replace)
        }
    }

    /**
     * title and duration are passed as format arguments to the chosen string resource.
     */
    private fun getHelperText(
        editPhaseType: EditPhaseType?,
        title: String,
        duration: String
    ): StringSource {
        return when (editPhaseType) {
            EditPhaseType.UNWIND ->
                StringSource.resource(R.string.add_to_unwind_helper, title, duration)

            EditPhaseType.MORNING_ROUTINE ->
                StringSource.resource(R.string.add_to_wake_helper, title, duration)

            else -> StringSource.resource(R.string.add_to_routine_helper, title, duration)
        }
    }

    /**
     * Takes only the first emission of the routine flow and the first routine in that list. An
     * empty list makes first() throw, which runCatching captures. Any failure still held in the
     * result after rethrowIfError is logged and becomes null, which loadRoutine turns into the
     * error state.
     */
    private suspend fun getBedtimeRoutine(): Routine2? {
        val result = runCatching {
            getAllRoutines(Routine2::class)
                .map { routine -> routine.first() }
                .first()
        }.rethrowIfError()

        result.exceptionOrNull()?.let {
            Logger.logDebug(it) { "Error when loading bedtime routines" }
        }

        return result.getOrNull()
    }

    /**
     * Same as getBedtimeRoutine but for morning routines: the first routine of the first emission,
     * or null after logging.
     */
    private suspend fun getMorningRoutine(): MorningRoutine? {
        val result = runCatching {
            getAllRoutines(MorningRoutine::class)
                .map { routine -> routine.first() }
                .first()
        }.rethrowIfError()

        result.exceptionOrNull()?.let {
            Logger.logDebug(it) { "Error when loading morning routines" }
        }
        return result.getOrNull()
    }

    private fun replaceStep(
        step: ZalteLio,
        dialogActionType: ScreenState,
        userConfirmedIncludeColor: Boolean,
        allowStop: Boolean
    ) {
        // Hides the color dialog before the write, because this path can be reached from that
        // dialog's confirm action.
        clearDialogData()
        mutableDialogState.value = DialogState.ProcessingState
        viewModelScope.launch {
            // Unlike addNewStep, the color choice goes through as the raw boolean rather than a
            // StepColor.
            val result = replaceStepSoundInRoutine(
                step.stepId, contentId, userConfirmedIncludeColor, allowStop
            )
            mutableDialogState.emit(
                when (result) {
                    UpdateResult.UNKNOWN_ERROR -> DialogState.IdleState
                    UpdateResult.SUCCESS -> DialogState.SuccessState
                    UpdateResult.TIMEOUT -> DialogState.IdleState
                    UpdateResult.REQUIRES_STOPPING -> DialogState.RequiresStopping(
                        dialogActionType,
                        userConfirmedIncludeColor
                    )

                    UpdateResult.MINIMUM_ENABLED_LIMIT -> DialogState.IdleState
                    UpdateResult.MAX_STEPS_ENABLED -> DialogState.IdleState
                    UpdateResult.OVERLAPPING_STEPS -> DialogState.OverlappingStepsState
                    UpdateResult.ZERO_LENGTH_ROUTINE_NAME -> DialogState.IdleState
                }
            )
        }
    }

    /**
     * Only publishes dialog data; the write happens later, when the screen calls onDialogAction
     * with the user's answer and the dialogActionType stored here.
     */
    private fun showRecommendedColorDialog(
        dialogActionType: ScreenState,
        recommendedColor: ColorItem
    ) {
        // A ColorSeries selects the sunset strings; any other ColorItem selects the light strings,
        // for both the title and the pairing text.
        val isColorSeries = recommendedColor is ColorItem.ColorSeries

        val data = RecommendedColorDialogOptions(
            dialogTitle = if (isColorSeries) {
                StringSource.resource(R.string.include_recommended_sunset)
            } else {
                StringSource.resource(R.string.include_recommended_light)
            },
            colorTitle = StringSource.literal(recommendedColor.title),
            colorImage = ImageSource2.fromSource(
                source = recommendedColor.imageUrl
            ),
            pairingTitle = if (isColorSeries) {
                StringSource.resource(R.string.recommended_sunset_pairing)
            } else {
                StringSource.resource(R.string.recommended_light_pairing)
            },
            dialogActionType = dialogActionType,
        )

        mutableDialogData.value = data
    }

    /**
     * Only MORNING_ROUTINE reads the morning routine. UNWIND, SLEEP, null and every unsupported
     * phase read the bedtime routine; unsupported phases also log a debug line first.
     */
    private suspend fun selectEditPhaseRoutine(editPhaseType: EditPhaseType?): BaseRoutine.Stepped? =
        when (editPhaseType) {
            null,
            EditPhaseType.CUE,
            EditPhaseType.PROGRAM,
            EditPhaseType.FAVORITE,
            EditPhaseType.ALARM,
            EditPhaseType.BED_BEACON,
            EditPhaseType.WAKE_BEACON,
            EditPhaseType.KID -> {
                Logger.logDebug { "EditPhaseType ${editPhaseType?.name} not supported" }
                getBedtimeRoutine()
            }

            EditPhaseType.UNWIND,
            EditPhaseType.SLEEP -> getBedtimeRoutine()

            EditPhaseType.MORNING_ROUTINE -> getMorningRoutine()
        }

    fun logCalvaLorViewedEvent() {
        // Runs in viewModelScope, so the page-view event is dropped if the view model is cleared
        // before it is sent.
        viewModelScope.launch {
            logPageViewed(ScreenName.ADD_TO_ROUTINE, product, contentId, macAddress = macAddress)
        }
    }

    /**
     * A null step means adding a new step; a non-null step means replacing that step's sound.
     */
    fun onStepSelected(step: ZalteLio? = null) {
        val dialogActionType = when {
            step == null -> ScreenState.NoStepState
            else -> ScreenState.StepState(step)
        }
        viewModelScope.launch {
            // Fetches the content again instead of reading the cached superContent. Only the first
            // edit phase decides the path.
            val superContent = fetchSuperContent.fetchContent(contentId, SoundContent2::class)
            val editPhaseType = superContent?.editPhaseTypes?.first()
            // Reads the color loaded by loadRoutine. If loading has not finished, this is still
            // null and the dialog is skipped.
            val currentColor = recommendedColor
            when (editPhaseType) {
                // SLEEP never offers a color and always writes without stopping.
                EditPhaseType.SLEEP -> {
                    onDialogAction(
                        dialogActionType = dialogActionType,
                        userConfirmedIncludeColor = false,
                        allowStop = false,
                    )
                }

                EditPhaseType.MORNING_ROUTINE,
                EditPhaseType.UNWIND -> {
                    if (currentColor == null) {
                        onDialogAction(
                            dialogActionType = dialogActionType,
                            userConfirmedIncludeColor = false,
                            allowStop = false,
                        )
                    } else {
                        showRecommendedColorDialog(
                            dialogActionType = dialogActionType,
                            recommendedColor = currentColor
                        )
                    }
                }

                else -> {
                    Logger.logDebug { "EditPhaseType ${editPhaseType?.name} save directly not supported" }
                }
            }
        }
    }

    /**
     * Dispatches on the kind of ScreenState; only NoStepState and StepState lead to a write.
     */
    fun onDialogAction(
        dialogActionType: ScreenState,
        userConfirmedIncludeColor: Boolean,
        allowStop: Boolean
    ) {
        if (dialogActionType is ScreenState.NoStepState) {
            // The confirmation becomes the color choice: true gives RECOMMENDED_COLOR and false
            // gives NO_COLOR.
            addNewStep(
                contentId,
                colorChoice = if (userConfirmedIncludeColor) SaveAsZalteLioViewModel.ColorChoice.RECOMMENDED_COLOR
                else SaveAsZalteLioViewModel.ColorChoice.NO_COLOR,
                dialogActionType = dialogActionType,
                userConfirmedIncludeColor = userConfirmedIncludeColor,
                allowStop = allowStop
            )
        } else if (dialogActionType is ScreenState.StepState) {
            val step = dialogActionType.step
            replaceStep(
                step,
                dialogActionType,
                userConfirmedIncludeColor,
                allowStop
            )
        }
    }

    fun clearDialogData() {
        mutableDialogData.value = null
    }

    fun clearDialogState() {
        mutableDialogState.value = DialogState.IdleState
    }

    fun reload() {
        loadRoutine()
    }

    /**
     * Every call launches a new coroutine; overlapping calls each write uiState, and the one that
     * finishes last wins.
     */
    fun loadRoutine() {
        viewModelScope.launch {
            if (superContent == null) {
                val content = fetchSuperContent.fetchContent(contentId, SoundContent2::class)

                // On a missing content the error state is published and the routine is never read;
                // superContent stays null, so a reload retries the fetch.
                if (content == null) {
                    Logger.logDebug { "Failed to load content by id=[$contentId]" }
                    mutableUiState.value = CalvaLorUiState(loading = false, error = true)
                    return@launch
                }

                // Null when the content has no recommended color or that color fails to load;
                // either case later sends MORNING_ROUTINE and UNWIND selections straight to a
                // write.
                recommendedColor = content.recommendedColor?.contentId?.let {
                    fetchSuperContent.fetchContent(it, ColorItem::class)
                }
                superContent = content
            }
            val editPhaseType = superContent?.editPhaseTypes?.first()

            // A null routine covers both a failed read and an empty routine list.
            bedtimeRoutine = selectEditPhaseRoutine(editPhaseType)
            val routine = bedtimeRoutine
            if (routine == null) {
                mutableUiState.value = CalvaLorUiState(loading = false, error = true)
            } else {
                // Keep only the steps whose type fits the content's edit phase
                val steps = routine.steps.filter { step ->
                    editPhaseType != null && editPhaseType.isStepAllowed(requireNotNull(step.stepType))
                }

                val calvaLorTitle = getCalvaLorTitle(editPhaseType)
                // Both titles count only the filtered steps. A routine with 6 steps of which 3 fit
                // the phase still shows the add button.
                val chooseStepTitle = getChooseStepTitle(numberOfSteps = steps.size)
                val addStepTitle = getAddStepTitle(editPhaseType, numberOfSteps = steps.size)
                val stepModels = steps.map { it.toRoutineModel() }
                val sound = superContent
                // Only WindDownChannel content gets a tooltip; its recommended duration is
                // formatted without seconds.
                val tooltip = if (sound is SoundContent2.WindDownChannel) {
                    getHelperText(
                        editPhaseType,
                        title = sound.title,
                        duration = sound.recommendedDurationSecs.formatDuration(
                            app, includeSeconds = false
                        )
                    )
                } else {
                    null
                }
                mutableUiState.value = CalvaLorUiState(
                    loading = false,
                    error = false,
                    title = calvaLorTitle,
                    subtitle = chooseStepTitle,
                    addStepCTAText = addStepTitle,
                    steps = stepModels,
                    optionalTooltip = tooltip,
                )
            }
        }
    }

    /**
     * IdleState is both the starting state and the fallback for most failed writes. SuccessState,
     * OverlappingStepsState and RequiresStopping stay in place until clearDialogState or a new
     * write replaces them.
     */
    sealed class DialogState {
        object IdleState : DialogState()
        object OverlappingStepsState : DialogState()
        data class RequiresStopping(
            val dialogActionType: ScreenState,
            val userConfirmedIncludeColor: Boolean
        ) : DialogState()

        object ProcessingState : DialogState()
        object SuccessState : DialogState()
    }
}
