package com.lornerel.rest.feature.remote.viewModel.edit.kid

import app.obvalor.CreateDefaultKidRoutineAddedStep
import android.net.Uri
import androidx.compose.ui.graphics.Color
import buttons.ActionButton
import cards.StepCard
import choice.LightChoice
import choice.SoundChoice
import choice.StepChoices
import choice.soundChoiceOf
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.LightColor
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.imageUri
import co.vallenor.rest.domain.model.isNoColor
import co.vallenor.rest.domain.model.isNoSound
import co.vallenor.rest.domain.model.nonOffLight
import co.vallenor.rest.domain.model.nonSilentSound
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.viewModel.CarouselSupport
import com.lornerel.rest.feature.remote.viewModel.ColorSelectionInfo
import com.lornerel.rest.feature.remote.viewModel.DurationComponentState
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.remote.viewModel.customColorOf
import components.ActionsRow
import components.AddStepCard
import components.Divider
import app.editform.EditFormItem
import components.InfoText
import components.LabeledRow
import components.Spacer
import components.StepGroup
import components.StepHeader
import components.SwapStepsButton
import components.TextFieldRow
import components.WarningText
import app.sounds.FilterableChoiceContent
import editform.PremiumContentMessage
import editform.PurchaseFlowMessage
import app.device.settings.DurationComponentSupport
import com.lornerel.rest.feature.remote.viewModel.edit.kid.EditedComponent
import app.device.settings.IsValidScheduleSupport
import editing.durationLabel
import flows.combineLatest
import formmessages.EditFormMessagesSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import obvalor.validation.IsUnderMaxAllowedSteps
import playback.PlaybackLength
import playback.percentOf
import com.lornerel.rest.feature.preview.PreviewSession
import prompts.ConfirmationMessage
import prompts.FormMessage
import resources.IconResource
import resources.ImageResource
import co.vallenor.compose.util.resources.StringSource
import resources.textOrEmpty
import resources.transformed
import routine.ColorSwatch
import app.routine.KidRoutine
import paywall2.GetSubscriberInfo
import swatchcolors.swatchColor
import swatches.swatchIcon
import theme.StatusColors
import theme.ThemeColors
import kotlin.reflect.KClass

/**
 * Builds the editable step list for one kid routine, checks the edited routine before it is saved,
 * and handles adding, swapping and deleting steps. Every change goes through
 * kidRoutineSaveSupport, and the components are rebuilt from the state that results.
 */
class KidZalteLioManagementSupport(
    private val product: Product,
    private val editableParams: EditableParams.Routine,
    fetchSuperContentCallback: suspend (ContentId, KClass<out Content2>) -> Content2,
    private val coroutineScope: CoroutineScope,
    private val contentChoices: Flow<FilterableChoiceContent>,
    private val carouselSupport: CarouselSupport,
    private val kidRoutineType: KidRoutine.Type,
    private val kidRoutineSaveSupport: KidRoutineSaveSupport,
    private val createDefaultKidRoutineAddedStep: CreateDefaultKidRoutineAddedStep,
    private val editFormMessagesSupport: EditFormMessagesSupport,
    private val requestPreview: () -> Unit,
    private val isValidScheduleSupport: IsValidScheduleSupport,
    private val isUnderMaxAllowedSteps: IsUnderMaxAllowedSteps,
    private val durationComponentSupport: DurationComponentSupport,
    private val getSubscriberInfo: GetSubscriberInfo
) {

    private val superContentFetcher = SuperContentFetcher(fetchSuperContentCallback)

    private val savingStatus = MutableStateFlow<FormMessage?>(null)
    private val confirmationPrompts: StateFlow<FormMessage?> = savingStatus.asStateFlow()

    private val stepContentPairSupport = StepContentPairSupport(superContentFetcher, coroutineScope)

    /**
     * Each steps emission is paired with its loaded content. mapLatest drops any unfinished load
     * once newer steps arrive, so a slow fetch cannot overwrite a newer list.
     */
    private val editedStateWithContent: Flow<List<StepWithContent>?> = kidRoutineSaveSupport.internalEditedState
        .mapLatest { it?.steps }
        .stateIn(coroutineScope, SharingStarted.c(), null)
        .mapLatest { steps ->
            if (steps == null) {
                // When there is no edited state, null is passed on instead of an empty list, so
                // preview consumers can tell "nothing loaded" apart from "no steps".
                return@mapLatest null
            }
            stepContentPairSupport.loadContent(steps)
        }

    /**
     * Index of the step being previewed. It stays 0 until a preview action on another step changes
     * it.
     */
    private val selectedStepIndex = MutableStateFlow(0)

    /**
     * Emits again whenever the loaded steps or the preview index change, so the preview always
     * matches the latest edit.
     */
    val uiState: Flow<PreviewState> = combineLatest(
        editedStateWithContent,
        selectedStepIndex
    ) { stateWithContent, index ->
        PreviewState(stateWithContent, index)
    }

    suspend fun getStepComponents(
        editedState: KidRoutineSaveSupport.InternalEditedState,
        premiumUser: Boolean
    ): List<EditFormItem> {
        var components = getStepComponentsWithoutAddStepButtons(editedState, premiumUser)
        // The add-step card is shown only while the routine has at most one step. Once there are
        // two steps, only the step groups are built.
        if (editedState.steps.size <= 1) {
            components = buildList {
                // The card's wording depends on the routine type, because each type adds its extra
                // step at a different point in the routine.
                val (titleRes, subtitleRes) = when (kidRoutineType) {
                    KidRoutine.Type.FLEX ->
                        R.string.add_a_step to R.string.whatever_you_add_plays_auto_after_prev_step

                    KidRoutine.Type.WAKE ->
                        R.string.add_stay_in_bed to R.string.this_happens_before_ttr

                    KidRoutine.Type.SLEEP ->
                        R.string.add_wind_down to R.string.wind_down_steps_help
                }
                val addStepCard = AddStepCard(
                    IconResource.drawable(2131230825),
                    StringSource.resource(titleRes),
                    StringSource.resource(subtitleRes),
                    { coroutineScope.launch { addStep() } }
                )
                // Flex routines append new steps, the others put them in front
                if (kidRoutineType == KidRoutine.Type.FLEX) {
                    addAll(components)
                    add(Divider)
                    add(addStepCard)
                } else {
                    add(addStepCard)
                    add(Divider)
                    addAll(components)
                }
            }
        }
        return components
    }

    private suspend fun getStepComponentsWithoutAddStepButtons(
        editedState: KidRoutineSaveSupport.InternalEditedState,
        premiumUser: Boolean
    ): List<EditFormItem> {
        // Suspends until contentChoices has emitted at least once. Steps are not built before
        // choices exist.
        val contentChoices = this.contentChoices.first()
        val steps = stepContentPairSupport.loadContent(editedState.steps)

        val components = ArrayList<EditFormItem>()
        // Every step after the first is preceded by a separator. Flex routines get a swap button
        // that moves the step up, and the other types get a plain Divider.
        steps.forEachIndexed { index, data ->
            val stepGroup = StepGroup(
                buildStepComponents(
                    stepData = data,
                    expandedStepIndex = editedState.expandedStepIndex,
                    stepIndex = index,
                    choices = choicesForStep(contentChoices, index, editedState.steps),
                    totalSteps = editedState.steps.size,
                    editedComponent = editedState.editedComponent,
                    premiumUser = premiumUser
                )
            )

            components.addAll(
                if (index > 0) {
                    listOf(
                        if (kidRoutineType == KidRoutine.Type.FLEX) {
                            SwapStepsButton(
                                ImageResource.drawable(
                                    R.drawable.sync_clean,
                                    StringSource.resource(R.string.swap_steps)
                                ),
                                {
                                    // index is fixed when the button is built. If the list changes
                                    // before the tap, this moves whichever step is at that
                                    // position.
                                    kidRoutineSaveSupport.updateState { state ->
                                        val reordered = state.steps.toMutableList()
                                        // Swaps this step with the one before it. For steps [A, B,
                                        // C] and index 2, the result is [A, C, B].
                                        reordered.add(index - 1, reordered.removeAt(index))
                                        state.copy(steps = reordered)
                                    }
                                }
                            )
                        } else {
                            Divider
                        },
                        stepGroup
                    )
                } else {
                    listOf(stepGroup)
                }
            )
        }
        return components
    }

    private fun buildStepComponents(
        stepData: StepWithContent,
        expandedStepIndex: Int?,
        stepIndex: Int,
        choices: StepChoices,
        totalSteps: Int,
        editedComponent: EditedComponent?,
        premiumUser: Boolean
    ): List<EditFormItem> = buildList {
        add(
            buildStepHeader(
                stepData = stepData,
                stepIndex = stepIndex,
                isExpanded = expandedStepIndex == stepIndex
            )
        )

        // Only the expanded step shows its name, duration, sound, light and action rows. The other
        // steps show just the header.
        if (expandedStepIndex == stepIndex) {
            add(
                buildNameComponent(
                    stepData = stepData,
                    stepIndex = stepIndex,
                    isEditing = editedComponent == EditedComponent.Name
                )
            )

            add(Spacer())

            val durationComponents = buildDurationComponents(
                stepData = stepData,
                stepIndex = stepIndex,
                isEditing = editedComponent == EditedComponent.Duration,
                hasStepsAfter = stepIndex + 1 < totalSteps
            )
            addAll(durationComponents)

            val soundComponents = buildSoundComponents(
                stepData = stepData,
                choices = choices.sounds,
                isSoundExpanded = editedComponent == EditedComponent.Sound,
                stepIndex = stepIndex,
                premiumUser = premiumUser
            )
            addAll(soundComponents)

            add(Spacer())

            val lightComponents = buildLightComponents(
                stepData = stepData,
                choices = choices.lights,
                isLightExpanded = editedComponent == EditedComponent.Light,
                stepIndex = stepIndex,
                premiumUser = premiumUser
            )
            addAll(lightComponents)

            add(Spacer())

            val stepStepActions = buildStepActions(
                stepIndex = stepIndex,
                canDeleteStep = canDeleteStep(
                    stepCount = totalSteps,
                    stepIndex = stepIndex
                ),
                canPreviewStep = hasColor(stepData.state) || hasSound(stepData.state)
            )
            add(stepStepActions)
        }
    }

    private fun buildLightComponents(
        stepData: StepWithContent,
        choices: StepChoices.Group<LightChoice>,
        isLightExpanded: Boolean,
        stepIndex: Int,
        premiumUser: Boolean
    ): Collection<EditFormItem> {
        // A carousel key already stored on the step takes priority. Otherwise a key is derived
        // from the loaded light.
        val duplicate = stepData.state.lightItemKey
            ?: carouselSupport.selectedItemKey(
                choices,
                stepData.content.light?.let { nonOffLight(it) }?.id,
                null
            )

        // The deselect hint appears only while a real color is chosen and the step does not keep
        // playing the previous color.
        val showMatchingColorHint =
            stepData.state.colorSelection.colorId != LightColor.offId() && !stepData.state.keepPlayingColor

        // Both sound and light content must already be loaded. requireNotNull throws
        // IllegalArgumentException if either is missing.
        val sound = requireNotNull(stepData.content.sound)
        val light = requireNotNull(stepData.content.light)

        return carouselSupport.lightComponents(
            CarouselSupport.LightInfo(
                stepIndex,
                sound,
                light,
                stepData.state.colorSelection,
                duplicate,
                { newId ->
                    kidRoutineSaveSupport.updateStep(stepIndex) { it.copy(lightItemKey = newId) }
                },
                StringSource.resource(R.string.off),
                if (showMatchingColorHint) {
                    StringSource.resource(R.string.tap_color_again_to_deselect)
                } else {
                    null
                },
                percentOf(stepData.state.brightness.toUShort()),
                stepData.state.keepPlayingColor
            ),
            choices,
            {
                setStepColor(
                    stepIndex = stepIndex,
                    selection = it,
                    allowPremium = premiumUser
                )
            },
            { lightPositionPercent ->
                kidRoutineSaveSupport.updateStep(stepIndex) {
                    // The slider reports a fraction from 0 to 1, which is stored on the 0..65535
                    // scale. For example, 0.5 × 65535 = 32767.5, which toInt truncates to 32767.
                    // It is read back through toUShort and percentOf.
                    it.copy(brightness = (lightPositionPercent * UShort.MAX_VALUE.toFloat()).toInt())
                }
            },
            isLightExpanded,
            {
                // Tapping the header of the open section closes it by clearing editedComponent. On
                // any other section it opens that section.
                if (isLightExpanded) {
                    kidRoutineSaveSupport.updateState { it.copy(editedComponent = null) }
                } else {
                    expandLightComponent(stepIndex, choices)
                }
            },
            { isTopLightEnabled ->
                kidRoutineSaveSupport.updateStep(stepIndex) { it.copy(topLightEnabled = isTopLightEnabled) }
            }
        )
    }

    private fun buildSoundComponents(
        stepData: StepWithContent,
        choices: StepChoices.Group<SoundChoice>,
        isSoundExpanded: Boolean,
        stepIndex: Int,
        premiumUser: Boolean
    ): List<EditFormItem> {
        val duplicate = stepData.state.soundItemKey
            ?: carouselSupport.selectedItemKey(
                choices,
                stepData.content.sound?.let { nonSilentSound(it) }?.id,
                null
            )

        // The deselect hint appears only while a real sound is chosen and the step does not keep
        // playing the previous sound.
        val showMatchingSoundHint =
            stepData.state.soundId != Sound.noneId() && !stepData.state.keepPlayingSound

        val sound = requireNotNull(stepData.content.sound)

        return carouselSupport.soundComponents(
            CarouselSupport.SoundInfo(
                stepIndex,
                sound,
                stepData.content.track,
                duplicate,
                if (showMatchingSoundHint) {
                    StringSource.resource(R.string.tap_card_again_to_deselect)
                } else {
                    null
                },
                percentOf(stepData.state.volume.toUShort()),
                stepData.state.keepPlayingSound
            ),
            choices,
            { newSoundId ->
                onSoundChanged(
                    soundId = newSoundId,
                    stepIndex = stepIndex,
                    allowPremium = premiumUser
                )
            },
            { value ->
                kidRoutineSaveSupport.updateStep(stepIndex) {
                    // Volume uses the same 0..65535 scale as brightness. For example, 0.25 becomes
                    // 16383.
                    it.copy(volume = (value * UShort.MAX_VALUE.toFloat()).toInt())
                }
            },
            { newId ->
                kidRoutineSaveSupport.updateStep(stepIndex) { it.copy(soundItemKey = newId) }
            },
            isSoundExpanded,
            {
                if (isSoundExpanded) {
                    kidRoutineSaveSupport.updateState { it.copy(editedComponent = null) }
                } else {
                    expandSoundComponent(stepIndex, choices)
                }
            },
            { isSoundDuckEnabled ->
                kidRoutineSaveSupport.updateStep(stepIndex) { it.copy(soundDuckEnabled = isSoundDuckEnabled) }
            }
        )
    }

    /**
     * The carousel key is recomputed from the current color before the section opens, so the
     * carousel starts at the selected item.
     */
    private fun expandLightComponent(index: Int, choices: StepChoices.Group<LightChoice>) {
        kidRoutineSaveSupport.updateState { state ->
            val steps = state.steps.toMutableList()
            val step = steps[index]
            steps[index] = step.copy(
                lightItemKey = carouselSupport.selectedItemKey(choices, step.colorSelection.colorId, step.lightItemKey)
            )
            state.copy(editedComponent = EditedComponent.Light, steps = steps)
        }
    }

    /**
     * The carousel key is recomputed from the current sound before the section opens, so the
     * carousel starts at the selected item.
     */
    private fun expandSoundComponent(index: Int, choices: StepChoices.Group<SoundChoice>) {
        kidRoutineSaveSupport.updateState { state ->
            val steps = state.steps.toMutableList()
            val step = steps[index]
            steps[index] = step.copy(
                soundItemKey = carouselSupport.selectedItemKey(choices, step.soundId, step.soundItemKey)
            )
            state.copy(editedComponent = EditedComponent.Sound, steps = steps)
        }
    }

    /**
     * Returns null when the step keeps playing the previous color or its light is off. Brightness
     * and a custom color are passed only for a custom selection.
     */
    private fun colorSwatch(
        stepData: StepWithContent,
        keepPlayingColorActive: Boolean
    ): ColorSwatch? {
        if (keepPlayingColorActive) {
            return null
        }
        val light = stepData.content.light?.let { nonOffLight(it) } ?: return null
        val custom = stepData.state.colorSelection as? ColorSelectionInfo.Custom
        val customColor = custom?.let { customColorOf(it) }
        val brightness = custom?.brightness
        return ColorSwatch(light, brightness = brightness, customColor = customColor)
    }

    private fun setStepColor(
        stepIndex: Int,
        selection: ColorSelectionInfo,
        allowPremium: Boolean
    ) {
        kidRoutineSaveSupport.updateState { state ->
            val steps = state.steps.toMutableList()
            steps[stepIndex] = steps[stepIndex].copy(colorSelection = selection)
            state.copy(steps = steps)
        }
    }

    fun onColorChanged(
        colorId: ContentId,
        stepIndex: Int,
        fromLibrary: Boolean
    ) {
        kidRoutineSaveSupport.updateStateAndRefresh { state ->
            val steps = state.steps.toMutableList()
            val step = steps[stepIndex]
            // A color picked from the library did not come through the carousel, so the carousel
            // key is derived again. A carousel pick keeps the key it already set.
            val lightItemKey = if (fromLibrary) {
                carouselSupport.selectedItemKey(
                    choicesForStep(contentChoices.first(), stepIndex, state.steps).lights,
                    colorId,
                    step.lightItemKey
                )
            } else {
                step.lightItemKey
            }
            steps[stepIndex] = step.copy(
                colorSelection = ColorSelectionInfo.Preset(colorId),
                lightItemKey = lightItemKey
            )
            state.copy(steps = steps)
        }
    }

    fun onSoundChanged(
        soundId: ContentId,
        stepIndex: Int,
        fromLibrary: Boolean = false,
        allowPremium: Boolean = true
    ) {
        kidRoutineSaveSupport.updateState { state ->
            val sound = superContentFetcher.fetch(soundId, SoundContent2::class)
            // The sound is applied when it came from the library, premium is allowed, it could not
            // be fetched, or it is not premium. Any other case ends in the subscription prompt.
            if (fromLibrary || allowPremium || sound == null || !sound.isPremium) {
                val steps = state.steps.toMutableList()
                val step = steps[stepIndex]
                // If the fetch returned null, the step is left unchanged.
                steps[stepIndex] = sound?.let {
                    val newSoundId = it.id
                    val soundItemKey = if (fromLibrary) {
                        val choices = choicesForStep(contentChoices.first(), stepIndex, state.steps).sounds
                        carouselSupport.selectedItemKey(
                            choices,
                            if (isNoSound(soundId)) null else soundId,
                            step.soundItemKey
                        )
                    } else {
                        step.soundItemKey
                    }
                    step.copy(
                        soundId = newSoundId,
                        duration = durationComponentSupport.durationFor(it, step.duration, true),
                        soundItemKey = soundItemKey,
                        keepPlayingSound = false
                    )
                } ?: step
                state.copy(steps = steps)
            } else {
                // Premium sound without permission: offer the subscription instead of applying it
                val subscriberInfo = getSubscriberInfo.subscriberInfo().firstOrNull()
                showPremiumContentMessage(
                    onPurchased = { onSoundChanged(soundId, stepIndex) },
                    selected = sound,
                    isTrialEligible = subscriberInfo != null && subscriberInfo.isTrialEligible
                )
                // The step list stays the same until a purchase completes.
                state
            }
        }
    }

    private fun showPurchaseFlow(
        onCancelled: () -> Unit = {},
        onPurchased: () -> Unit
    ) {
        editFormMessagesSupport.show(
            PurchaseFlowMessage(
                { onPurchased() },
                { onCancelled() }
            )
        )
    }

    private fun showPremiumContentMessage(
        onPurchased: () -> Unit,
        selected: SoundContent2,
        isTrialEligible: Boolean
    ) {
        editFormMessagesSupport.show(
            PremiumContentMessage(
                { editFormMessagesSupport.dismiss(this) },
                {
                    // Kept in a local so the purchase callback can dismiss this premium message
                    // before applying the sound.
                    val message = this
                    showPurchaseFlow(onPurchased = {
                        editFormMessagesSupport.dismiss(message)
                        onPurchased()
                    })
                },
                carouselSupport.choiceCard(soundChoiceOf(selected, null), selected.id, null),
                Uri.parse(imageUri(selected)),
                if (isTrialEligible) {
                    transformed(
                        StringSource.resource(R.string.start_your_free_trial),
                        StringSource.Modification.CAPITALIZE_WORDS
                    )
                } else {
                    StringSource.resource(R.string.reactivate_hatch_plus_now)
                }
            )
        )
    }

    /**
     * Validates all routine steps and related properties
     * @return Set of validation errors, empty if validation passed
     */
    suspend fun validateAllSteps(): Set<ValidationError> {
        // With no edited state, all step and schedule checks are skipped, but the max-steps check
        // still runs.
        val currentEditedState = kidRoutineSaveSupport.internalEditedState.firstOrNull()
        val steps = currentEditedState?.steps
        val schedule = currentEditedState?.schedule
        val isScheduled = schedule != null && schedule.isEnabled

        return buildSet {
            // Every step needs a light or a sound
            if (steps != null && steps.any { step ->
                    val noLight = step.keepPlayingColor || isNoColor(step.colorSelection.colorId)
                    (step.keepPlayingSound || isNoSound(step.soundId)) && noLight
                }
            ) {
                add(ValidationError.LightAndSoundRequired)
            }

            val firstStep = steps?.getOrNull(0)
            // An infinite first step is an error only when a second step exists, because that step
            // could never start.
            if (steps?.getOrNull(1) != null && firstStep != null &&
                firstStep.duration.length == PlaybackLength.Infinite
            ) {
                add(ValidationError.IndefiniteFirstStep)
            }

            // Then validate the routine as a whole
            if (schedule != null && isScheduled) {
                if (schedule.enabledDays.none { it }) {
                    add(ValidationError.DaysRequiredWhenScheduled)
                }

                if (!isValidScheduleSupport.isValid(currentEditedState)) {
                    add(ValidationError.OverlappingDurations)
                }
            }

            // New routines have no id, so the limit is checked with null.
            val routineId = (editableParams as? EditableParams.Routine.Edit)?.routineId
            if (!isUnderMaxAllowedSteps.isWithinMax(routineId)) {
                add(
                    ValidationError.TooManySteps(
                        StringSource.resource(
                            R.string.you_reached_max_steps_delete_to_add_more,
                            isUnderMaxAllowedSteps.maxSteps,
                            product.getOfficialName()
                        )
                    )
                )
            }
        }
    }

    /**
     * Exact, case-sensitive match against the default names.
     */
    private fun isStandardRoutineName(name: String): Boolean {
        return name == "Custom" ||
                name == "Time-to-Rise" ||
                name == "Stay-in-Bed" ||
                name == "Wind Down" ||
                name == "Sleep"
    }

    private fun canDeleteStep(
        stepCount: Int, stepIndex: Int
    ): Boolean {
        // The only step can never be deleted. In flex routines any step can be deleted; in the
        // other types only the first one can. For example, a wake routine with two steps allows
        // deleting index 0 but not index 1.
        return stepCount > 1 && (kidRoutineType == KidRoutine.Type.FLEX || stepIndex < 1)
    }

    private suspend fun addStep() {
        // Checks that the routine has room for one more step before creating it.
        val hasSpaceForAStep = isUnderMaxAllowedSteps.isUnderMax(
            (editableParams as? EditableParams.Routine.Edit)?.routineId,
            1
        )

        if (hasSpaceForAStep) {
            val position = when (kidRoutineType) {
                // This is a flag, not an index: 1 appends at the end and 0 inserts at the front.
                KidRoutine.Type.FLEX -> 1
                KidRoutine.Type.WAKE,
                KidRoutine.Type.SLEEP -> 0
            }

            kidRoutineSaveSupport.updateStateAndRefresh { state ->
                val newStep = createDefaultKidRoutineAddedStep.create(kidRoutineType)
                val steps = state.steps.toMutableList()
                if (position == 1) {
                    steps.add(newStep)
                } else {
                    steps.add(0, newStep)
                }
                state.copy(steps = steps)
            }

            // Opens the new step. This runs as a second update so that lastIndex reflects the list
            // after the insert.
            kidRoutineSaveSupport.updateState { state ->
                state.copy(expandedStepIndex = if (position == 1) state.steps.lastIndex else 0)
            }
        } else {
            showMaxStepsMessage()
        }
    }

    private fun showMaxStepsMessage() {
        editFormMessagesSupport.updateConfirmationMessages {
            val title = StringSource.resource(R.string.hold_up)
            val message = StringSource.resource(
                R.string.you_reached_max_steps_delete_to_add_more,
                isUnderMaxAllowedSteps.maxSteps,
                product.getOfficialName()
            )
            val buttons = listOf(
                ConfirmationMessage.Button(
                    ConfirmationMessage.Style.PRIMARY,
                    StringSource.resource(R.string.ok)
                ) {
                    editFormMessagesSupport.dismiss(this)
                }
            )
            add(ConfirmationMessage(message, title, buttons))
        }
    }

    private fun buildDeleteStepConfirmation(stepIndex: Int): ConfirmationMessage {
        val title = StringSource.resource(R.string.do_you_really_want_to_delete)
        val message = StringSource.resource(R.string.action_cannot_be_reversed)
        val buttons = listOf(
            ConfirmationMessage.Button(
                ConfirmationMessage.Style.PRIMARY,
                StringSource.resource(R.string.delete)
            ) {
                // Removes the step by the index captured when this prompt was built.
                kidRoutineSaveSupport.updateStateAndRefresh { state ->
                    state.copy(steps = state.steps.filterIndexed { index, _ -> index != stepIndex })
                }
                editFormMessagesSupport.dismiss(this)
            },
            ConfirmationMessage.Button(
                ConfirmationMessage.Style.SECONDARY_DARK,
                StringSource.resource(R.string.cancel)
            ) {
                editFormMessagesSupport.dismiss(this)
            }
        )
        return ConfirmationMessage(message, title, buttons)
    }

    private fun buildNameComponent(
        stepData: StepWithContent,
        stepIndex: Int,
        isEditing: Boolean
    ): EditFormItem {
        return if (isEditing) {
            TextFieldRow(
                StringSource.resource(R.string.name),
                StringSource.literal(stepData.state.name),
                StringSource.literal(stepData.state.editedName),
                { newName ->
                    kidRoutineSaveSupport.updateStep(stepIndex) { it.copy(editedName = newName) }
                },
                {
                    kidRoutineSaveSupport.updateStep(stepIndex) { step ->
                        step.copy(name = step.editedName.ifBlank { stepData.state.name })
                    }
                    kidRoutineSaveSupport.updateState { it.copy(editedComponent = null) }
                }
            )
        } else {
            LabeledRow(
                StringSource.resource(R.string.name),
                StringSource.literal(stepData.state.name),
                onClick = {
                    kidRoutineSaveSupport.updateState { it.copy(editedComponent = EditedComponent.Name) }

                    // Default names start out empty so the user can type a new one
                    if (isStandardRoutineName(stepData.state.name)) {
                        // A custom name stays in the field for editing, while a default name is
                        // cleared.
                        kidRoutineSaveSupport.updateStep(stepIndex) { it.copy(editedName = "") }
                    }
                }
            )
        }
    }

    /**
     * Silent, empty and missing sounds all count as silent, which decides whether the
     * continuous-play toggle is offered.
     */
    private fun isSilentSound(
        sound: SoundContent2?
    ): Boolean {
        return when (sound) {
            is Sound.Silent,
            is Sound.Empty,
            null -> true

            is Sound.Song,
            is Sound.Story,
            is Sound.Meditation -> false
        }
    }

    private fun buildDurationComponents(
        stepData: StepWithContent,
        stepIndex: Int,
        isEditing: Boolean,
        hasStepsAfter: Boolean
    ): List<EditFormItem> = buildList {
        val updateDuration: (suspend (DurationComponentState) -> DurationComponentState) -> Unit = { update ->
            kidRoutineSaveSupport.updateStep(stepIndex) { step ->
                step.copy(duration = update(step.duration))
            }
        }
        // Read once when the components are built, so the row toggles according to this snapshot
        // and not the state at tap time.
        val currentComponent = kidRoutineSaveSupport.internalEditedState.value?.editedComponent

        // Add collapsed header
        add(
            durationComponentSupport.durationRow(
                duration = stepData.state.duration,
                sound = stepData.content.sound,
                onClick = {
                    kidRoutineSaveSupport.updateState { state ->
                        state.copy(
                            editedComponent = if (currentComponent == EditedComponent.Duration) {
                                null
                            } else {
                                EditedComponent.Duration
                            }
                        )
                    }
                }
            ).copy(highlighted = currentComponent == EditedComponent.Duration)
        )

        add(Spacer())
        if (isEditing) {
            add(
                durationComponentSupport.durationPicker(
                    stepData.content.sound?.let { nonSilentSound(it) },
                    stepData.state.duration,
                    updateDuration
                )
            )

            // Only steps without a real sound can be set to play continuously. Steps with a real
            // sound end when their duration ends, and this info text says so.
            if (isSilentSound(stepData.content.sound)) {
                add(
                    durationComponentSupport.continuousToggle(
                        StringSource.resource(R.string.play_continuously),
                        stepData.state.duration.playContinuously,
                        updateDuration
                    )
                )
            } else {
                add(InfoText(StringSource.resource(R.string.these_steps_end_when_step_duration_ends)))
            }

            add(Spacer())

            // Add warning if needed
            if (hasStepsAfter && stepData.state.duration.playContinuously) {
                add(
                    WarningText(
                        StringSource.resource(R.string.indefinite_first_step_validation_message),
                        IconResource.drawable(R.drawable.ic_warning_circle, tint = StatusColors.warning)
                    )
                )
            }
        }
    }

    private fun buildStepHeader(
        stepData: StepWithContent,
        stepIndex: Int,
        isExpanded: Boolean
    ): StepHeader {
        val swatch = colorSwatch(stepData, stepData.state.keepPlayingColor)
        // A step that keeps playing the previous sound shows no sound icon in its header.
        val sound = if (!stepData.state.keepPlayingSound) {
            stepData.content.sound?.let { nonSilentSound(it) }
        } else {
            null
        }

        val onToggle: () -> Unit = {
            kidRoutineSaveSupport.updateState { state ->
                state.copy(expandedStepIndex = if (state.expandedStepIndex == stepIndex) null else stepIndex)
            }
        }

        val chevron = when (isExpanded) {
            true -> R.drawable.chevron_up
            false -> R.drawable.chevron_down
        }

        return StepHeader(
            StepCard(
                topLabel = textOrEmpty(
                    if (stepData.state.enabled) null else StringSource.resource(R.string.disabled)
                ),
                title = StringSource.literal(stepData.state.name),
                trailing = StepCard.Trailing(IconResource.drawable(chevron), null),
                icon = sound?.image?.let {
                    IconResource.image(it, StringSource.literal(sound.name))
                } ?: if (swatch != null) {
                    swatchIcon(swatch, false)
                } else {
                    ImageResource.solid(Color.a().copy(alpha = 0.2f))
                },
                iconBackground = if (sound == null && swatch != null) {
                    swatchColor(swatch, ThemeColors.background, Color.i())
                } else {
                    null
                },
                borderIcon = if (sound != null && swatch != null) {
                    swatchIcon(swatch, true)
                } else {
                    null
                },
                subtitle = StringSource.durationLabel(
                    stepData.state.duration,
                    stepData.content.sound,
                    StringSource.resource(R.string.infinite_symbol)
                ),
                onClick = onToggle
            )
        )
    }

    private fun buildStepActions(
        stepIndex: Int,
        canDeleteStep: Boolean,
        canPreviewStep: Boolean
    ): EditFormItem {
        return ActionsRow(
            listOfNotNull(
                ActionsRow.Action(
                    IconResource.vector(m0.a_2.a(k0.a_2.b_2.a)),
                    StringSource.resource(R.string.preview),
                    canPreviewStep,
                    onClick = {
                        selectedStepIndex.value = stepIndex
                        requestPreview()
                        onStepPreviewRequested(kidRoutineSaveSupport)
                    }
                ),
                if (canDeleteStep) {
                    ActionsRow.Action(
                        IconResource.drawable(R.drawable.ic_delete_white),
                        StringSource.resource(R.string.delete_step),
                        style = ActionButton.Style.Destructive,
                        onClick = {
                            editFormMessagesSupport.updateConfirmationMessages {
                                add(buildDeleteStepConfirmation(stepIndex))
                            }
                        }
                    )
                } else {
                    null
                }
            )
        )
    }

    /**
     * Errors returned by validateAllSteps. An empty set means the routine may be saved.
     */
    sealed interface ValidationError {
        data object DaysRequiredWhenScheduled : ValidationError

        data object IndefiniteFirstStep : ValidationError

        data object LightAndSoundRequired : ValidationError

        data object OverlappingDurations : ValidationError

        /**
         * Carries its own message text, which includes the step limit and the product name.
         */
        data class TooManySteps(val message: StringSource) : ValidationError
    }
}
