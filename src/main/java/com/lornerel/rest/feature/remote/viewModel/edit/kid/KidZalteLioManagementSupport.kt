/*
 * Builds the edit-form items for the steps of a kid routine and turns taps in those items into
 * edits of the routine state held by kidRoutineSaveSupport. Each build resolves every step's
 * content through stepContentPairSupport and emits a header per step; only the expanded step also
 * gets name, duration, sound, light and action items, whose callbacks call updateStep,
 * updateRoutine or updateSteps. Sound and catalog color picks are checked for premium against the
 * fetched content, and a refused pick goes through a paywall prompt that reapplies it with premium
 * allowed once purchased. A preview flow combines the edited state with the step index set by the
 * last Preview tap. validateAllSteps checks one snapshot of that state for empty steps, an
 * until-tapped first step, schedule problems and the step limit. Paywall, max-steps and delete
 * prompts are added to the shared confirmation message store, and each prompt removes itself when
 * one of its buttons is pressed.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import androidx.compose.ui.graphics.Color
import app.common.intToFraction
import app.common.toRawValue
import app.content.playback.PreviewingContent
import app.device.settings.DurationComponentSupport
import app.device.settings.EditableField
import app.device.settings.IsValidScheduleSupport
import app.device.settings.untilITapText
import app.editform.EditFormActionCard
import app.editform.EditFormActionLabel
import app.editform.EditFormComponentGroup
import app.editform.EditFormDescriptionText
import app.editform.EditFormDividerLine
import app.editform.EditFormItem
import app.editform.EditFormSwap
import app.editform.EditFormTextInput
import app.editform.TextFieldComponent
import app.obvalor.CreateDefaultKidRoutineAddedStep
import app.paywall.KidStepChoices
import app.paywall.PaywallPrompt
import app.routine.KidRoutine
import app.sounds.FilterableChoiceContent
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.viewModel.CarouselItemsBuilder
import com.lornerel.rest.feature.remote.viewModel.ColorSelectionInfo
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.remote.viewModel.toRgbColor
import confirmation.ConfirmationMessageStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import obvalor.validation.IsUnderMaxAllowedSteps
import paywall2.GetSubscriberInfo
import prompt.ConfirmationPrompt
import kotlin.reflect.KClass

/**
 * Its only state of its own is the previewed step index; every edit goes to kidRoutineSaveSupport.
 * kidRoutineType decides where new steps go, which step uses the special-step choices, which steps
 * may be deleted and whether separators are swap buttons.
 */
class KidZalteLioManagementSupport(
    private val product: Product,
    private val editableParams: EditableParams.Routine,
    fetchSuperContentCallback: suspend (ContentId, KClass<out Content2>) -> Content2?,
    private val coroutineScope: CoroutineScope,
    private val contentChoices: Flow<KidStepChoices>,
    private val colorCarousels: CarouselItemsBuilder,
    private val soundCarousels: CarouselItemsBuilder,
    private val kidRoutineType: KidRoutine.RoutineType,
    private val kidRoutineSaveSupport: KidRoutineSaveSupport,
    private val createDefaultKidRoutineAddedStep: CreateDefaultKidRoutineAddedStep,
    private val confirmationMessages: ConfirmationMessageStore,
    private val requestPreview: () -> Unit,
    private val isValidScheduleSupport: IsValidScheduleSupport,
    private val isUnderMaxAllowedSteps: IsUnderMaxAllowedSteps,
    private val durationComponentSupport: DurationComponentSupport,
    private val getSubscriberInfo: GetSubscriberInfo,
) {

    /**
     * The same fetcher is handed to stepContentPairSupport and is also called directly by the
     * color and sound change handlers.
     */
    private val superContentFetcher = FetchSuperContentCall(fetchSuperContentCallback)

    /**
     * Turns a list of step states into InternalStepStateWithContent values; the form builders, the
     * preview flow and validation all read step contents through its getCachedStepContents.
     */
    private val stepContentPairSupport = StepContentPairSupport(superContentFetcher, coroutineScope)

    /**
     * Index of the step whose Preview action was last tapped. It starts at 0, so the first step is
     * previewed until then, and it can point past the end after deletions, which previewingContent
     * handles by clamping.
     */
    private val selectedStepIndex = MutableStateFlow(0)

    /**
     * What the preview plays: the selected step's light and sound, loaded with the step contents.
     * A step that keeps playing the previous light or sound previews without it.
     */
    fun previewingContent(): Flow<PreviewingContent> =
        combine(kidRoutineSaveSupport.editedState.filterNotNull(), selectedStepIndex) { state, index ->
            state to index
        }.mapLatest { (state, index) ->
            val steps = stepContentPairSupport.getCachedStepContents(state.steps)
            // Clamps the index to the last step: with 3 steps and index 5 the third step is
            // previewed. With no steps lastIndex is -1, getOrNull returns null and every preview
            // field becomes null. Because this runs inside mapLatest, a newer state or index
            // cancels a content load still in progress.
            val step = steps.getOrNull(index.coerceAtMost(steps.lastIndex))
            val internal = step?.internalState
            // Custom white and RGB are filled only for a Custom selection whose step does not keep
            // the previous color; a Content selection leaves both null.
            val custom = (internal?.colorSelection as? ColorSelectionInfo.Custom)
                .takeUnless { internal?.keepPlayingColorEnabled == true }
            // Color, custom color, brightness and sound are each dropped when their keep-playing
            // flag is on, while volume is passed whatever the sound flag is.
            PreviewingContent(
                colorContent = step?.contentSelectionState?.color.takeUnless { internal?.keepPlayingColorEnabled == true },
                customColorWhite = custom?.white,
                customColorRGBColor = custom?.toRgbColor(),
                brightness = internal?.colorIntensity.takeUnless { internal?.keepPlayingColorEnabled == true },
                soundContent = step?.contentSelectionState?.sound.takeUnless { internal?.keepPlayingSoundEnabled == true },
                volume = internal?.soundIntensity,
            )
        }

    /**
     * Suspends until contentChoices has emitted and the step contents are resolved. The add-step
     * card is added only while the routine has at most one step; with two or more steps the step
     * items are returned alone.
     */
    suspend fun buildStepComponents(
        editedState: KidRoutineSaveSupport.InternalEditedState,
        premiumUser: Boolean
    ): List<EditFormItem> {
        val components = getStepComponentsWithoutAddStepButtons(editedState, premiumUser)
        if (editedState.steps.size > 1) {
            return components
        }
        return buildList {
            // Each routine type has its own card title and subtitle, and the when covers all three
            // types.
            val (titleRes, subtitleRes) = when (kidRoutineType) {
                KidRoutine.RoutineType.FLEX ->
                    R.string.add_a_step to R.string.whatever_you_add_plays_auto_after_prev_step

                KidRoutine.RoutineType.WAKE ->
                    R.string.add_stay_in_bed to R.string.this_happens_before_ttr

                KidRoutine.RoutineType.SLEEP ->
                    R.string.add_wind_down to R.string.wind_down_steps_help
            }
            // The card's tap launches addStep in coroutineScope, because addStep suspends and the
            // tap handler is a plain lambda.
            val addStepCard = EditFormActionCard(
                ImageSource2.fromResource(R.drawable.ic_add),
                StringSource.resource(titleRes),
                StringSource.resource(subtitleRes),
            ) { coroutineScope.launch { addStep() } }
            // Flex routines append new steps, the others put them in front
            if (kidRoutineType == KidRoutine.RoutineType.FLEX) {
                addAll(components)
                add(EditFormDividerLine())
                add(addStepCard)
            } else {
                add(addStepCard)
                add(EditFormDividerLine())
                addAll(components)
            }
        }
    }

    /**
     * Returns one group per step in list order, with a separator before every step but the first:
     * for 3 steps the result is group 0, separator, group 1, separator, group 2.
     */
    private suspend fun getStepComponentsWithoutAddStepButtons(
        editedState: KidRoutineSaveSupport.InternalEditedState,
        premiumUser: Boolean
    ): List<EditFormItem> {
        // Takes only the first value from the choices flow, suspending until one arrives; a later
        // emission is read on the next build.
        val contentChoices = this.contentChoices.first()
        val steps = stepContentPairSupport.getCachedStepContents(editedState.steps)

        val components = ArrayList<EditFormItem>()
        // Every step after the first is preceded by a separator. Flex routines get a swap button
        // that moves the step up, and the other types get a plain divider.
        steps.forEachIndexed { index, data ->
            val stepGroup = EditFormComponentGroup(
                buildStepComponents(
                    stepData = data,
                    expandedStepIndex = editedState.stepExpanded,
                    stepIndex = index,
                    choices = choicesForStep(contentChoices, index, editedState.steps.size),
                    totalSteps = editedState.steps.size,
                    editedComponent = editedState.currentEditedComponent,
                    premiumUser = premiumUser
                )
            )
            // For a flex routine with steps [A, B], index 1 yields a swap button between A and B
            // that turns the list into [B, A].
            if (index > 0) {
                components.add(
                    if (kidRoutineType == KidRoutine.RoutineType.FLEX) {
                        EditFormSwap(
                            ImageSource2.fromResource(R.drawable.sync_clean, StringSource.resource(R.string.swap_steps))
                        ) {
                            // index is fixed when the button is built. If the list changes before
                            // the tap, this moves whichever step is at that position. For steps
                            // [A, B, C] and index 2, the result is [A, C, B].
                            kidRoutineSaveSupport.updateSteps { reordered ->
                                reordered.add(index - 1, reordered.removeAt(index))
                            }
                        }
                    } else {
                        EditFormDividerLine()
                    }
                )
            }
            // The group is added after its separator, so each swap button sits directly above the
            // step it moves up.
            components.add(stepGroup)
        }
        return components
    }

    /**
     * The main step of a sleep or wake routine (its last step: the extra steps go in front) picks
     * from the special-step choices; every other step from the normal-step ones. For flex routines
     * both are the same.
     */
    private fun choicesForStep(
        choices: KidStepChoices,
        stepIndex: Int,
        stepCount: Int
    ): FilterableChoiceContent =
        if (kidRoutineType != KidRoutine.RoutineType.FLEX && stepIndex == stepCount - 1) {
            // For example, a wake routine with 3 steps gives index 2 the special-step choices and
            // indexes 0 and 1 the normal-step ones.
            choices.specialStep
        } else {
            choices.normalStep
        }

    /**
     * Collapsed steps show only their header. The expanded step gets its items in a fixed order:
     * header, name, duration, sound, light, then actions. The sound and light sections open only
     * when the routine-wide edited component matches, and that field is set on whichever step is
     * expanded.
     */
    private fun buildStepComponents(
        stepData: InternalStepStateWithContent,
        expandedStepIndex: Int?,
        stepIndex: Int,
        choices: FilterableChoiceContent,
        totalSteps: Int,
        editedComponent: EditableField?,
        premiumUser: Boolean
    ): List<EditFormItem> = buildList {
        add(
            buildStepHeader(
                stepData = stepData,
                stepIndex = stepIndex,
                isExpanded = expandedStepIndex == stepIndex
            )
        )

        if (expandedStepIndex == stepIndex) {
            // The name field counts as being edited only while the routine's edited component is
            // Name.
            add(buildNameComponent(stepData, stepIndex, editedComponent == EditableField.Name))
            // hasStepsAfter is true for every step but the last, for example index 1 of 3. It
            // decides whether the until-tapped warning is shown.
            addAll(
                buildDurationComponents(
                    stepData = stepData,
                    stepIndex = stepIndex,
                    hasStepsAfter = stepIndex + 1 < totalSteps
                )
            )
            addAll(
                buildSoundComponents(
                    stepData = stepData,
                    choices = choices,
                    isSoundExpanded = editedComponent == EditableField.Sound,
                    stepIndex = stepIndex,
                    premiumUser = premiumUser
                )
            )
            addAll(
                buildLightComponents(
                    stepData = stepData,
                    choices = choices,
                    isLightExpanded = editedComponent == EditableField.Light,
                    stepIndex = stepIndex,
                    premiumUser = premiumUser
                )
            )
            // Preview is offered only when the step plays its own light or sound. Delete follows
            // canDeleteStep, which depends on the step count and the routine type.
            addAll(
                buildStepActions(
                    stepIndex = stepIndex,
                    canDeleteStep = canDeleteStep(stepCount = totalSteps, stepIndex = stepIndex),
                    canPreviewStep = hasColor(stepData) || hasSound(stepData)
                )
            )
        }
    }

    /**
     * True only when the step does not keep the previous color and its loaded color exists and is
     * not the no-color item. A null color counts as no color, and the fallback color is not
     * consulted here.
     */
    private fun hasColor(stepData: InternalStepStateWithContent): Boolean =
        !stepData.internalState.keepPlayingColorEnabled && stepData.contentSelectionState.color?.isNoColor == false

    /**
     * True only when the step does not keep the previous sound and its loaded sound is neither
     * null nor NoSound; the fallback sound is not consulted.
     */
    private fun hasSound(stepData: InternalStepStateWithContent): Boolean =
        !stepData.internalState.keepPlayingSoundEnabled &&
            stepData.contentSelectionState.sound.let { it != null && it !is SoundContent2.NoSound }

    /**
     * The color carousel receives the step's current selection and six callbacks. Filter and
     * brightness changes update the step directly, while color picks go through setStepColor.
     */
    private fun buildLightComponents(
        stepData: InternalStepStateWithContent,
        choices: FilterableChoiceContent,
        isLightExpanded: Boolean,
        stepIndex: Int,
        premiumUser: Boolean
    ): List<EditFormItem> {
        // Brightness is stored as a raw integer; intToFraction turns it into the slider fraction,
        // and toRawValue turns slider values back before they are stored.
        val state = stepData.internalState
        // Both sound and light content are loaded with the step (falling back to the defaults).
        val sound = stepData.contentSelectionState.sound ?: stepData.contentSelectionState.fallbackSound
        val light = stepData.contentSelectionState.color ?: stepData.contentSelectionState.fallbackColor
        // The deselect hint appears only while a real color is shown and the step is not keeping
        // the previous one. The displayed color may be the fallback color.
        val showMatchingColorHint = !light.isNoColor && !state.keepPlayingColorEnabled

        // The trailing lambdas are positional, in this order: pick a color, change brightness,
        // toggle the light section and toggle keep-playing. Picking a custom color also turns
        // keep-playing off through setStepColor.
        return colorCarousels.buildColorCarousel(
            CarouselItemsBuilder.ColorCarouselParams(
                stepIndex = stepIndex,
                selectedSoundContent = sound,
                selectedColorContent = light,
                selectedColorInfo = state.colorSelection,
                selectedFilterId = state.selectedColorFilterId,
                selectFilter = { filterId ->
                    kidRoutineSaveSupport.updateStep(stepIndex) { it.copy(selectedColorFilterId = filterId) }
                },
                noSelectionText = StringSource.resource(R.string.off),
                optionalDescription = if (showMatchingColorHint) {
                    StringSource.resource(R.string.tap_color_again_to_deselect)
                } else {
                    null
                },
                brightnessFraction = intToFraction(state.colorIntensity),
                keepPlayingEnabled = state.keepPlayingColorEnabled,
            ),
            choices.colors,
            { selection -> setStepColor(stepIndex, selection, premiumUser) },
            { value -> kidRoutineSaveSupport.updateStep(stepIndex) { it.copy(colorIntensity = toRawValue(value)) } },
            isLightExpanded,
            { toggleEditedComponent(EditableField.Light, isLightExpanded) },
            { keepPlaying ->
                kidRoutineSaveSupport.updateStep(stepIndex) { it.copy(keepPlayingColorEnabled = keepPlaying) }
            },
        )
    }

    private fun buildSoundComponents(
        stepData: InternalStepStateWithContent,
        choices: FilterableChoiceContent,
        isSoundExpanded: Boolean,
        stepIndex: Int,
        premiumUser: Boolean
    ): List<EditFormItem> {
        val state = stepData.internalState
        // Falls back to the default sound for the carousel selection and the hint when the step
        // has no loaded sound.
        val sound = stepData.contentSelectionState.sound ?: stepData.contentSelectionState.fallbackSound
        // The deselect hint appears only while a sound other than NoSound is shown and the step is
        // not keeping the previous sound.
        val showMatchingSoundHint = sound !is SoundContent2.NoSound && !state.keepPlayingSoundEnabled

        // Sound picks go through onSoundChanged and so get the premium check. Volume, filter and
        // keep-playing changes update the step directly.
        return soundCarousels.buildSoundCarousel(
            CarouselItemsBuilder.SoundCarouselParams(
                stepIndex = stepIndex,
                selectedSoundContent = sound,
                selectedSoundContentSubcategory = stepData.contentSelectionState.soundCategoryMetadata,
                selectedFilterId = state.selectedSoundFilterId.orEmpty(),
                optionalDescription = if (showMatchingSoundHint) {
                    StringSource.resource(R.string.tap_card_again_to_deselect)
                } else {
                    null
                },
                volume = intToFraction(state.soundIntensity),
                keepPlayingEnabled = state.keepPlayingSoundEnabled,
            ),
            choices.sounds,
            { newSoundId -> onSoundChanged(newSoundId, stepIndex, premiumUser) },
            { value -> kidRoutineSaveSupport.updateStep(stepIndex) { it.copy(soundIntensity = toRawValue(value)) } },
            { filterId ->
                kidRoutineSaveSupport.updateStep(stepIndex) { it.copy(selectedSoundFilterId = filterId) }
            },
            isSoundExpanded,
            { toggleEditedComponent(EditableField.Sound, isSoundExpanded) },
            { keepPlaying ->
                kidRoutineSaveSupport.updateStep(stepIndex) { it.copy(keepPlayingSoundEnabled = keepPlaying) }
            },
        )
    }

    /**
     * Tapping the header of the open section closes it; on any other section it opens that
     * section.
     */
    private fun toggleEditedComponent(field: EditableField, isOpen: Boolean) {
        // The routine has one currentEditedComponent for all steps, so opening the sound section
        // closes an open light section or name field, and the reverse.
        kidRoutineSaveSupport.updateRoutine { it.copy(currentEditedComponent = if (isOpen) null else field) }
    }

    /**
     * A catalog color goes through the premium check in onStepColorChanged. A custom color is
     * stored at once, with no premium check and no duration change, and it turns off keep-playing
     * color.
     */
    private fun setStepColor(
        stepIndex: Int,
        selection: ColorSelectionInfo,
        allowPremium: Boolean
    ) {
        when (selection) {
            is ColorSelectionInfo.Content -> onStepColorChanged(selection.color, stepIndex, allowPremium)
            is ColorSelectionInfo.Custom -> kidRoutineSaveSupport.updateStep(stepIndex) {
                it.copy(colorSelection = selection, keepPlayingColorEnabled = false)
            }
        }
    }

    /**
     * A premium color without premium is not applied: the paywall is offered instead, and the
     * color is applied once it is purchased. A color that can't be fetched is applied as is.
     */
    fun onStepColorChanged(
        colorId: ContentId,
        stepIndex: Int,
        allowPremium: Boolean
    ) {
        // The fetch runs inside the updateRoutine block. The state the block returns becomes the
        // routine state, so returning it unchanged leaves the routine as it was.
        kidRoutineSaveSupport.updateRoutine { state ->
            val color = superContentFetcher.fetchSuperContent(colorId, ColorItem::class)
            // A pick is applied when premium is allowed, when the color can't be fetched, or when
            // the color is free. Only a fetched premium color without allowPremium is refused.
            if (allowPremium || color == null || !color.isPremium) {
                val steps = state.steps.toMutableList()
                val step = steps[stepIndex]
                // The step's duration is recomputed from the color through
                // durationComponentSupport, and that call receives null when the fetch found
                // nothing.
                steps[stepIndex] = step.copy(
                    colorSelection = ColorSelectionInfo.Content(colorId),
                    durationComponentState = durationComponentSupport.applyColorContent(color, step.durationComponentState),
                    keepPlayingColorEnabled = false
                )
                state.copy(steps = steps)
            } else {
                // The retry passes allowPremium = true, so after a purchase the same color is
                // applied to the same step index without checking premium again.
                showPaywall { onStepColorChanged(colorId, stepIndex, true) }
                // The unchanged state is returned, so the color stays as it was while the paywall
                // is showing.
                state
            }
        }
    }

    /**
     * Same premium rule as colors. A sound that can't be fetched leaves the step unchanged; a new
     * sound also moves the duration to what the sound allows.
     */
    fun onSoundChanged(
        soundId: ContentId,
        stepIndex: Int,
        allowPremium: Boolean
    ) {
        kidRoutineSaveSupport.updateRoutine { state ->
            val sound = superContentFetcher.fetchSuperContent(soundId, SoundContent2::class)
            // The same three cases as for colors let the pick through; only a fetched premium
            // sound without allowPremium is refused.
            if (allowPremium || sound == null || !sound.isPremium) {
                val steps = state.steps.toMutableList()
                val step = steps[stepIndex]
                // When the fetch returns null, the old step is kept unchanged, including its
                // duration and keep-playing flag.
                steps[stepIndex] = sound?.let {
                    step.copy(
                        soundId = it.contentId,
                        durationComponentState = durationComponentSupport.applyResolvedDuration(it, step.durationComponentState),
                        keepPlayingSoundEnabled = false
                    )
                } ?: step
                state.copy(steps = steps)
            } else {
                // The retry passes allowPremium = true and reuses the same sound id and step
                // index.
                showPaywall { onSoundChanged(soundId, stepIndex, true) }
                state
            }
        }
    }

    /**
     * Each call adds a new paywall prompt. Both outcomes remove that prompt from the store, and
     * only a purchase runs onPurchased, after the prompt has been removed.
     */
    private fun showPaywall(onPurchased: () -> Unit) {
        confirmationMessages.updateConfirmationMessages {
            add(
                PaywallPrompt(
                    purchased = { prompt ->
                        confirmationMessages.removePrompt(prompt)
                        onPurchased()
                    },
                    cancelled = { prompt -> confirmationMessages.removePrompt(prompt) }
                )
            )
        }
    }

    /**
     * Validates all routine steps and related properties
     * @return the validation errors, empty if validation passed
     */
    suspend fun validateAllSteps(): List<StepValidationError> {
        // Reads the state once, so every check runs on the same snapshot. With no edited state,
        // steps and contents are empty and no schedule is checked.
        val currentEditedState = kidRoutineSaveSupport.editedState.value
        val steps = currentEditedState?.steps.orEmpty()
        val contents = if (currentEditedState != null) {
            stepContentPairSupport.getCachedStepContents(steps)
        } else {
            emptyList()
        }
        val schedule = currentEditedState?.scheduleState

        return buildList {
            // Every step needs a light or a sound
            if (contents.any { !hasColor(it) && !hasSound(it) }) {
                // EmptyRoutine is added only once, however many steps have neither a light nor a
                // sound.
                add(StepValidationError.EmptyRoutine)
            }

            // Only the first step is checked, and only when other steps follow it, so a routine
            // with a single until-tapped step passes. The check looks at every step, enabled or
            // not.
            if (steps.size > 1 && steps.first().durationComponentState.isUntilITapChecked) {
                add(StepValidationError.IndefiniteFirstStep)
            }

            // Then validate the routine as a whole
            if (currentEditedState != null && schedule != null && schedule.scheduledEnabled) {
                // All days false means no day was chosen for the enabled schedule.
                if (schedule.daysOfWeek.none { it }) {
                    add(StepValidationError.DaysRequiredWhenScheduled)
                }

                if (!isValidScheduleSupport.isValid(currentEditedState)) {
                    add(StepValidationError.OverlappingRoutine)
                }
            }

            // New routines have no id, so the limit is checked with null. The routine's own
            // enabled steps count toward the limit.
            val enabledSteps = steps.count { it.stepEnabled }
            // Passes the enabled step count minus one, floored at 0: with 4 enabled steps it
            // checks 3, and with no enabled steps it checks 0.
            if (!isUnderMaxAllowedSteps.isUnderMaxAllowedSteps(routineId(), (enabledSteps - 1).coerceAtLeast(0))) {
                add(StepValidationError.Custom(maxStepsMessage()))
            }
        }
    }

    /**
     * Only edit params carry a routine id, so for any other Routine params the cast gives null.
     */
    private fun routineId(): Long? = (editableParams as? EditableParams.Routine.Edit)?.routineId

    /**
     * The max step count and the product name are passed as the format arguments of the message.
     */
    private fun maxStepsMessage(): StringSource = StringSource.resource(
        R.string.you_reached_max_steps_delete_to_add_more,
        isUnderMaxAllowedSteps.getMaxAllowedSteps,
        product.officialName
    )

    /**
     * The last remaining step can never be deleted. Flex steps can be deleted at any index, but
     * for sleep and wake only index 0 can: a wake routine with 2 steps may delete index 0 but not
     * index 1, its main step.
     */
    private fun canDeleteStep(
        stepCount: Int, stepIndex: Int
    ): Boolean {
        return stepCount > 1 && (kidRoutineType == KidRoutine.RoutineType.FLEX || stepIndex < 1)
    }

    private suspend fun addStep() {
        // Counts all steps, enabled or not, while validateAllSteps counts enabled steps minus one.
        // Without an edited state the count is 0.
        val currentSteps = kidRoutineSaveSupport.editedState.value?.steps?.size ?: 0
        // The limit is checked before the state is changed; when it fails, the routine is left as
        // it was.
        val hasSpaceForAStep = isUnderMaxAllowedSteps.isUnderMaxAllowedSteps(routineId(), currentSteps)

        if (hasSpaceForAStep) {
            // Flex routines append the new step; the others insert it at the front.
            val append = kidRoutineType == KidRoutine.RoutineType.FLEX
            // The default step is created from the routine type and the current step count, then
            // converted to the internal step form before it is inserted.
            kidRoutineSaveSupport.updateRoutine { state ->
                val newStep = kidRoutineSaveSupport.toInternalStepState(
                    createDefaultKidRoutineAddedStep(kidRoutineType, state.steps.size)
                )
                val steps = state.steps.toMutableList()
                // Flex routine with [A, B]: the new step N makes [A, B, N] and stepExpanded
                // becomes 2. Wake routine: [N, A, B] and stepExpanded becomes 0.
                if (append) {
                    steps.add(newStep)
                } else {
                    steps.add(0, newStep)
                }
                // Opens the new step.
                state.copy(steps = steps, stepExpanded = if (append) steps.lastIndex else 0)
            }
        } else {
            // The only feedback for a full routine is this prompt; no step is added.
            showMaxStepsMessage()
        }
    }

    /**
     * The prompt has a single OK button, and pressing it only removes the prompt.
     */
    private fun showMaxStepsMessage() {
        confirmationMessages.updateConfirmationMessages {
            add(
                ConfirmationPrompt(
                    title = StringSource.resource(R.string.hold_up),
                    message = maxStepsMessage(),
                    buttons = listOf(
                        ConfirmationPrompt.ButtonConfig(
                            ConfirmationPrompt.ButtonType.PRIMARY,
                            StringSource.resource(R.string.ok)
                        ) {
                            confirmationMessages.removePrompt(it)
                        }
                    ),
                )
            )
        }
    }

    /**
     * stepIndex is captured when the Delete action is built, and removeAt runs only on confirm,
     * against the step list as it is at that moment.
     */
    private fun buildDeleteStepConfirmation(stepIndex: Int): ConfirmationPrompt =
        ConfirmationPrompt(
            title = StringSource.resource(R.string.do_you_really_want_to_delete),
            message = StringSource.resource(R.string.action_cannot_be_reversed),
            buttons = listOf(
                ConfirmationPrompt.ButtonConfig(
                    ConfirmationPrompt.ButtonType.PRIMARY,
                    StringSource.resource(R.string.delete)
                ) {
                    // The step is removed before the prompt is dismissed; Cancel only dismisses
                    // it.
                    kidRoutineSaveSupport.updateSteps { steps -> steps.removeAt(stepIndex) }
                    confirmationMessages.removePrompt(it)
                },
                ConfirmationPrompt.ButtonConfig(
                    ConfirmationPrompt.ButtonType.SECONDARY_DARK,
                    StringSource.resource(R.string.cancel)
                ) {
                    confirmationMessages.removePrompt(it)
                }
            ),
        )

    /**
     * Default names start out empty while edited, so the user can type a new one; leaving the
     * field blank keeps the name the step had.
     */
    private fun buildNameComponent(
        stepData: InternalStepStateWithContent,
        stepIndex: Int,
        isEditing: Boolean
    ): EditFormItem {
        // While not editing, a standard default name is shown empty: "Wind Down" appears blank,
        // "Bedtime story" appears as is. While editing, the current text is shown exactly as
        // typed, so it is never swapped for a blank.
        val state = stepData.internalState
        return EditFormTextInput(
            label = StringSource.resource(R.string.name),
            currentString = StringSource.literal(
                if (isEditing || !isStandardRoutineName(state.currentName)) state.currentName else ""
            ),
            defaultString = StringSource.literal(state.initialName),
            onChange = { newName ->
                if (!isEditing) {
                    // The first keystroke marks the name as being edited, which also closes an
                    // open sound or light section.
                    kidRoutineSaveSupport.updateRoutine { it.copy(currentEditedComponent = EditableField.Name) }
                }
                kidRoutineSaveSupport.updateStep(stepIndex) { it.copy(currentName = newName) }
            },
            onClearFocus = {
                kidRoutineSaveSupport.updateStep(stepIndex) { step ->
                    step.copy(currentName = step.currentName.ifBlank { step.initialName })
                }
                kidRoutineSaveSupport.updateRoutine { it.copy(currentEditedComponent = null) }
            },
        )
    }

    /**
     * Exact, case-sensitive comparison with fixed default names; any other spelling counts as a
     * user name and is shown.
     */
    private fun isStandardRoutineName(name: String): Boolean {
        return name == "Custom" ||
                name == "Time-to-Rise" ||
                name == "Stay-in-Bed" ||
                name == "Wind Down" ||
                name == "Sleep"
    }

    private fun buildDurationComponents(
        stepData: InternalStepStateWithContent,
        stepIndex: Int,
        hasStepsAfter: Boolean
    ): List<EditFormItem> = buildList {
        // Uses the step's own sound, not the fallback, so a step with no sound chosen counts as
        // silent.
        val sound = stepData.contentSelectionState.sound
        val durationState = stepData.internalState.durationComponentState
        // Only steps without a real sound can be set to play until tapped. Steps with a real sound
        // end when their duration ends.
        val silent = sound == null || sound is SoundContent2.NoSound
        // The picker receives the step's sound and duration state, an update callback that applies
        // a transform to the step's latest duration state, a note shown only for steps with a
        // sound, and the silent flag.
        add(
            durationComponentSupport.createDurationPicker(
                sound,
                durationState,
                { update ->
                    kidRoutineSaveSupport.updateStep(stepIndex) { step ->
                        step.copy(durationComponentState = update(step.durationComponentState))
                    }
                },
                {
                    if (silent) null else StringSource.resource(R.string.these_steps_end_when_step_duration_ends)
                },
                silent,
            )
        )

        // Add warning if needed
        if (hasStepsAfter && durationState.isUntilITapChecked) {
            // Shown on any until-tapped step that is not the last one, while validateAllSteps
            // rejects this only for the first step.
            add(EditFormDescriptionText(StringSource.resource(R.string.indefinite_first_step_validation_message)))
        }
    }

    private fun buildStepHeader(
        stepData: InternalStepStateWithContent,
        stepIndex: Int,
        isExpanded: Boolean
    ): EditFormItem {
        val state = stepData.internalState
        // A step that keeps playing the previous light or sound shows neither in its card.
        val light = stepData.contentSelectionState.color?.takeIf { hasColor(stepData) }
        val sound = stepData.contentSelectionState.sound?.takeIf { hasSound(stepData) }
        // The chevron points up on the expanded step and down on the others.
        val chevron = if (isExpanded) R.drawable.chevron_up else R.drawable.chevron_down

        // The sound image is primary; without a light, the secondary image is a translucent black
        // fill. The subtitle shows the duration, or the infinity symbol for until-tapped steps.
        return TextFieldComponent(
            TextFieldComponent.Card(
                primaryImage = sound?.let { ImageSource2.fromSource(it.imageUrl, StringSource.literal(it.title)) },
                backgroundColor = null,
                secondaryImage = light?.let { ImageSource2.fromSource(it.imageUrl) }
                    ?: ImageSource2.fromColor(Color.Black.copy(alpha = 0.2f)),
                title = StringSource.literal(state.currentName),
                subtitle = StringSource.untilITapText(
                    state.durationComponentState,
                    sound,
                    StringSource.resource(R.string.infinite_symbol)
                ),
                caption = if (state.stepEnabled) StringSource.empty() else StringSource.resource(R.string.disabled),
                badge = TextFieldComponent.Badge(ImageSource2.fromResource(chevron)),
                onClick = {
                    kidRoutineSaveSupport.updateRoutine {
                        // Tapping the open step closes it; tapping any other step opens it and
                        // closes the previous one, since only one step index is stored.
                        it.copy(stepExpanded = if (it.stepExpanded == stepIndex) null else stepIndex)
                    }
                }
            )
        )
    }

    private fun buildStepActions(
        stepIndex: Int,
        canDeleteStep: Boolean,
        canPreviewStep: Boolean
    ): List<EditFormItem> = buildList {
        if (canPreviewStep) {
            add(
                EditFormActionLabel(StringSource.resource(R.string.preview)) {
                    // The index is set before requestPreview is called, so previewingContent
                    // already sees the chosen step when the preview starts.
                    selectedStepIndex.value = stepIndex
                    requestPreview()
                }
            )
        }
        if (canDeleteStep) {
            add(
                EditFormActionLabel(StringSource.resource(R.string.delete_step)) {
                    // The confirmation is added to the shared store; the step is removed only if
                    // Delete is pressed there.
                    confirmationMessages.updateConfirmationMessages {
                        add(buildDeleteStepConfirmation(stepIndex))
                    }
                }
            )
        }
    }

    /**
     * Errors returned by validateAllSteps. An empty list means the routine may be saved.
     */
    sealed interface StepValidationError {
        /**
         * Returned when a schedule is enabled but no weekday is selected.
         */
        data object DaysRequiredWhenScheduled : StepValidationError

        /**
         * Returned when the first of two or more steps is set to play until tapped.
         */
        data object IndefiniteFirstStep : StepValidationError

        /** A step has neither a light nor a sound. */
        data object EmptyRoutine : StepValidationError

        /** The schedule overlaps another routine's. */
        data object OverlappingRoutine : StepValidationError

        /**
         * Carries its own message text, such as the step limit with the product name.
         */
        data class Custom(val message: StringSource) : StepValidationError
    }
}
