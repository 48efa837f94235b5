/*
 * Decides whether a sound content item is saved straight into a routine as a new step or handed to
 * a screen callback, and exposes save progress and an optional recommended-color dialog as state
 * flows. saveContentAsZalteLioOrCallback loads the content, its first edit phase type and any
 * recommended color, then asks shouldSaveToRoutineDirectly whether to save. A direct save goes
 * through saveContentAsZalteLio, which sets SavingState, creates the step in viewModelScope and
 * maps the UpdateResult to a final state. Neither flow returns to its initial value by itself;
 * callers use resetState and dismissRecommendedColorDialog for that.
 */
package nordafen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging.Logger
import app.flow.timeout.normalizeFailure
import app.routine.MorningRoutine
import app.routine.Routine2
import app.routine.StepType
import app.obvalor.CreateNewStepInRoutine
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.UpdateResult
import app.content.usecase.FetchSuperContent
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.ui.category.RecommendedColorDialogOptions
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.isAdultIot
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.rest.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

class SaveAsZalteLioViewModel(
    private val product: Product,
    private val getAllRoutines: GetAllScheduledRoutinesUseCase,
    private val createNewStepInRoutine: CreateNewStepInRoutine,
    private val fetchSuperContent: FetchSuperContent
) : ViewModel() {
    /**
     * Starts at IdleState, moves to SavingState when a save begins, then to SavedState, ErrorState
     * or back to IdleState from handleSaveResult.
     */
    private val mutableState = MutableStateFlow<ViewState>(ViewState.IdleState)
    val state: StateFlow<ViewState> = mutableState

    /**
     * Null means no dialog is shown; only buildRecommendedColorDialog sets a non-null value.
     */
    private val mutableRecommendedColorDialog = MutableStateFlow<RecommendedColorDialogOptions?>(null)
    val recommendedColorDialogState: StateFlow<RecommendedColorDialogOptions?> = mutableRecommendedColorDialog.asStateFlow()

    sealed class ViewState {
        object ErrorState : ViewState()
        object IdleState : ViewState()
        object SavingState : ViewState()
        object SavedState : ViewState()
    }

    /**
     * Takes only the first emission and its first routine, and yields true when there is no
     * routine, its steps are null, or no step has the given type; for example steps of type SLEEP
     * checked for UNWIND give true.
     */
    private suspend fun bedtimeRoutineContainsStepType(stepType: StepType): Boolean =
        getAllRoutines(Routine2::class)
            .mapLatest { it.firstOrNull() }
            .map { it?.steps?.firstOrNull { it.stepType == stepType } == null }
            .first()


    /**
     * REQUIRES_STOPPING goes back to IdleState instead of ErrorState; the when has no else, so a
     * new UpdateResult constant must be placed in a branch here.
     */
    private suspend fun handleSaveResult(result: UpdateResult) {
        val state =
            when(result) {
                UpdateResult.REQUIRES_STOPPING -> ViewState.IdleState
                UpdateResult.SUCCESS -> ViewState.SavedState
                UpdateResult.TIMEOUT,
                UpdateResult.UNKNOWN_ERROR,
                UpdateResult.MINIMUM_ENABLED_LIMIT,
                UpdateResult.MAX_STEPS_ENABLED,
                UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
                UpdateResult.OVERLAPPING_STEPS
                    -> ViewState.ErrorState
            }
        mutableState.emit(state)
    }

    fun resetState() {
        mutableState.value = ViewState.IdleState
    }

    /**
     * Both titles depend on one check: a ColorSeries gets the sunset strings, any other ColorItem
     * the light strings.
     */
    private fun buildRecommendedColorDialog(recommendedColor: ColorItem) {
        mutableRecommendedColorDialog.value = RecommendedColorDialogOptions(
            dialogTitle = StringSource.resource(
                if (recommendedColor is ColorItem.ColorSeries) R.string.include_recommended_sunset
                else R.string.include_recommended_light
            ),
            colorTitle = StringSource.literal(recommendedColor.title),
            colorImage = ImageSource2.fromSource(recommendedColor.imageUrl),
            pairingTitle = StringSource.resource(
                if (recommendedColor is ColorItem.ColorSeries) R.string.recommended_sunset_pairing
                else R.string.recommended_light_pairing
            )
        )
    }

    fun dismissRecommendedColorDialog() {
        mutableRecommendedColorDialog.value = null
    }

    /**
     * Converted by name into CreateNewStepInRoutine.StepColor, so each constant needs a StepColor
     * constant of the same name or valueOf throws IllegalArgumentException.
     */
    enum class ColorChoice {
        NO_COLOR, RECOMMENDED_COLOR
    }

    fun saveContentAsZalteLio(soundContentId: ContentId, newStepColor: ColorChoice) {
        // Set before launching so observers see SavingState before the coroutine runs.
        mutableState.value = ViewState.SavingState
        viewModelScope.launch {
            // allowStop = true lets the call proceed when stopping is needed; a REQUIRES_STOPPING
            // result leaves the state at IdleState.
            val result = createNewStepInRoutine.invoke(
                soundContentId = soundContentId,
                newStepColor = CreateNewStepInRoutine.StepColor.valueOf(newStepColor.name),
                allowStop = true
            )
            handleSaveResult(result)
        }
    }

    fun saveContentAsZalteLioOrCallback(
        contentId: ContentId,
        calvaLorScreenCallback: (ContentId) -> Unit
    ) {
        viewModelScope.launch {
            val soundContent = fetchSuperContent.fetchContent(contentId, SoundContent2::class)
            val editPhaseType = soundContent?.editPhaseTypes?.firstOrNull()
            // Only a WindDownChannel can carry a recommended color; otherwise, or if the color
            // cannot be fetched, this stays null.
            val recommendedColor = (soundContent as? SoundContent2.WindDownChannel)?.recommendedColor?.contentId
                ?.let { fetchSuperContent.fetchContent(it, ColorItem::class) }
            val shouldSaveToRoutineDirectly = shouldSaveToRoutineDirectly(contentId.resolvedHatchId())

            if (shouldSaveToRoutineDirectly) {
                // save directly
                when (editPhaseType) {
                    EditPhaseType.UNWIND -> {
                        // With a recommended color nothing is saved here; only the dialog state is
                        // set.
                        if (recommendedColor == null) saveContentAsZalteLio(
                            contentId,
                            ColorChoice.NO_COLOR
                        )
                        else buildRecommendedColorDialog(recommendedColor)
                    }

                    EditPhaseType.SLEEP -> saveContentAsZalteLio(contentId, ColorChoice.NO_COLOR)

                    EditPhaseType.MORNING_ROUTINE -> saveContentAsZalteLio(contentId, ColorChoice.NO_COLOR)

                    EditPhaseType.CUE,
                    EditPhaseType.PROGRAM,
                    EditPhaseType.FAVORITE,
                    EditPhaseType.ALARM,
                    EditPhaseType.BED_BEACON,
                    EditPhaseType.WAKE_BEACON,
                    EditPhaseType.KID,
                    null -> {
                        // These phase types only log, so neither state nor the callback changes.
                        Logger.logDebug { "EditPhaseType ${editPhaseType?.name} save directly not supported" }
                    }
                }
            } else {
                // Content that is not saved directly goes to the callback with the original id.
                calvaLorScreenCallback(contentId)
            }
        }
    }

    /**
     * Gives true only for an adult IoT product whose content's first edit phase type passes its
     * routine check; unsupported types, null content and failures all give false.
     */
    suspend fun shouldSaveToRoutineDirectly(soundContentId: Long): Boolean {
        if (!product.isAdultIot()) return false
        val soundContent = fetchSuperContent.fetchById(soundContentId, SoundContent2::class)
        val editPhaseType = soundContent?.editPhaseTypes?.firstOrNull()
        return runCatching {
            when (editPhaseType) {
                EditPhaseType.UNWIND ->
                    bedtimeRoutineContainsStepType(StepType.UNWIND)

                EditPhaseType.SLEEP ->
                    bedtimeRoutineContainsStepType(StepType.SLEEP)

                // True when there is no morning routine or its steps are null; a routine with any
                // steps list, even empty, gives false.
                EditPhaseType.MORNING_ROUTINE -> getAllRoutines(
                    MorningRoutine::class
                ).mapLatest { it.firstOrNull() }
                    .map { it?.steps }
                    .first() == null

                EditPhaseType.CUE,
                EditPhaseType.PROGRAM,
                EditPhaseType.FAVORITE,
                EditPhaseType.ALARM,
                EditPhaseType.BED_BEACON,
                EditPhaseType.WAKE_BEACON,
                EditPhaseType.KID,
                null ->
                    null.also {
                        Logger.logDebug { "EditPhaseType ${editPhaseType?.name} not supported" }
                    }
            }
        }
            .normalizeFailure()
            .onFailure { Logger.logDebug(it) { "Error when loading routines" } }
            .getOrNull() == true
    }
}
