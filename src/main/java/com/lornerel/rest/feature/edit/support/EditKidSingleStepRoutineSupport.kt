/*
 * Drives the edit form for one step of a kid routine: it loads the step, keeps every user edit in
 * a single state flow, renders that state as form cards, and then validates and saves it or hands
 * the built step back to the caller. Edits go into internalState. internalStateWithContent
 * resolves each state's sound and color content through StepContentPairSupport, and that resolved
 * value feeds the form, the cue setup and the premium checks. The init block sets both the loaded
 * snapshot and the live state, so hasChanges measures later edits against what was loaded. Saving
 * runs validateOrShowError, then toStep, then saveKidSingleStep, then handleSaveResult. Premium
 * picks by non-subscribers pass through a premium prompt and a paywall before they are applied.
 */
package com.lornerel.rest.feature.edit.support

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import buttons.Cloud9ButtonConfig
import buttons.Cloud9OutlinedButtonConfig
import choices.FavoriteContentChoices
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.withModification
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.Content2
import app.routine.KidRoutine
import co.vallenor.rest.domain.model.durationInSeconds
import co.vallenor.rest.domain.model.toStepType
import app.content.usecase.FetchSuperContent
import co.vallenor.rest.usecase.content.GetEditKidFavoriteContentChoices
import co.vallenor.rest.usecase.device.CueSetupState
import co.vallenor.rest.usecase.logging.LogPageViewed
import co.vallenor.rest.usecase.logging.LogRoutineSaved
import co.vallenor.rest.usecase.logging.LogSeeMore
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.logging.RoutineAction
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.util.extensions.combineFlows
import co.vallenor.util.extensions.flowFromBlock
import co.vallenor.util.extensions.getValue
import co.vallenor.util.extensions.setValue
import com.lornerel.rest.base.payWall.Placement
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.cloud9.button.Cloud9OutlinedButtonOptions
import com.lornerel.rest.composables.prompt.ConfirmationPrompt
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.TimePickerPrompt
import com.lornerel.rest.feature.contentselection.ContentSelectionPromptSupport
import com.lornerel.rest.feature.edit.EditNavigationEvent
import com.lornerel.rest.feature.edit.EditNavigationTarget
import com.lornerel.rest.feature.edit.EditViewState
import com.lornerel.rest.feature.edit.SavingStatus
import com.lornerel.rest.feature.edit.components.model.ContentCarouselItem
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.edit.configs.RoutineField
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import app.device.settings.ContentSelectionState
import com.lornerel.rest.feature.edit.support.componentSupport.DurationComponentSupport
import com.lornerel.rest.feature.edit.support.componentSupport.DurationComponentSupport.DurationMode
import com.lornerel.rest.feature.edit.support.componentSupport.SeeMoreType
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.CarouselState
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.FilterConfig
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.SoundColorCarouselSupport
import com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel.buildCardGroup
import com.lornerel.rest.feature.edit.support.componentSupport.toRgbColor
import com.lornerel.rest.feature.remote.viewModel.edit.kid.KidZalteLioManagementSupport
import com.lornerel.rest.feature.edit.support.kid.PaywallPrompt
import com.lornerel.rest.feature.edit.support.kid.PremiumContentSelectedPrompt
import com.lornerel.rest.feature.edit.usecase.LoadKidRoutineSingleStep
import com.lornerel.rest.feature.edit.usecase.SaveKidSingleStep
import com.lornerel.rest.feature.preview.PhonePreviewStateSupport
import com.lornerel.rest.feature.preview.PreviewStateSupport
import days.fromDays
import app.common.DaySchedule
import app.common.RGBColor
import devicestate.StepDuration
import app.common.fractionToPercent
import devicestate.percentToFraction
import editform.ActionRow
import editform.ContentGroup
import editform.DaysRow
import editform.DurationPicker
import app.editform.EditFormItem
import editform.ScheduleRow
import editform.TitleComponent
import fields.FieldMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalTime
import logging.AppLogger
import app.ui5.ConsumableEvent
import resources.R
import app.routine.Step2
import routine.RoutineStepLight
import routine.RoutineStepSound
import theme.HatchColors
import theme.cardBackground
import theme.sectionBackground
import time.fromTime
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * Every flow and coroutine here runs in coroutineScope, so this object's state lasts as long as
 * that scope. Members used below but not declared here include promptSupport, savingStatus,
 * navigationEvent, baseState and carouselWithFilterSupport.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class EditKidSingleStepRoutineSupport(
    product: HBProduct,
    private val params: EditableParams.Step,
    private val fetchSuperContent: FetchSuperContent,
    logPageViewed: LogPageViewed,
    private val logRoutineSaved: LogRoutineSaved,
    previewStateSupport: PreviewStateSupport,
    phonePreviewStateSupport: PhonePreviewStateSupport,
    private val coroutineScope: CoroutineScope,
    private val getEditKidFavoriteContentChoices: GetEditKidFavoriteContentChoices,
    private val kidRoutineType: KidRoutine.RoutineType,
    logSeeMore: LogSeeMore,
    loadKidRoutineSingleStep: LoadKidRoutineSingleStep,
    private val getSubscriberInfo: GetSubscriberInfo,
    private val saveKidSingleStep: SaveKidSingleStep,
    private val contentSelectionPromptSupport: ContentSelectionPromptSupport,
) : EditFormStateSupport(
        logSeeMore,
        product,
        params.editPhaseType,
        params.type,
        false,
        previewStateSupport,
        phonePreviewStateSupport,
        coroutineScope,
    ) {
    /**
     * Sound half of the edited step. volume is a fraction: it is loaded through percentToFraction
     * and saved through fractionToPercent, and it defaults to 0.5f. keepPlayingSoundEnabled is
     * saved as the inverse of stopAtEnd.
     */
    data class SoundState(
        var enabled: Boolean,
        val selectedFilter: String?,
        val selectedSound: ContentId,
        var volume: Float,
        var keepPlayingSoundEnabled: Boolean,
    )

    /**
     * Light half of the edited step. brightness is a fraction handled like volume.
     * selectedRGBColor is written into the saved step only when selectedLight equals
     * ColorItem.CUSTOM_COLOR_ID, so for any other color it can stay set without effect.
     */
    data class LightState(
        val enabled: Boolean,
        val selectedFilter: String?,
        val selectedLight: ContentId,
        val selectedRGBColor: RGBColor? = null,
        val brightness: Float,
    )

    /**
     * days is the raw boolean list that is wrapped in DaySchedule for display and for saving.
     * daysExpanded only decides whether the DaysRow is shown.
     */
    data class ScheduleState(
        val time: LocalTime,
        var daysExpanded: Boolean,
        val days: List<Boolean>,
    )

    /**
     * Whole edited step, compared by data-class equality in hasChanges. Because it compares every
     * field, toggling only UI flags such as daysExpanded or showingWheel also counts as a change.
     * isInitialized is false for the default placeholder, which keeps the form empty and keeps
     * initialStepWithContent null until loading sets a real state.
     */
    data class InternalEditedState(
        val isInitialized: Boolean,
        val name: String,
        val scheduleState: ScheduleState,
        val soundState: SoundState,
        val lightState: LightState,
        val durationState: DurationState,
    ) : StepContentPairSupport.StepState {
        /**
         * Lets StepContentPairSupport resolve the sound content from the selected id, whether or
         * not sound is enabled.
         */
        override fun getSoundId(): ContentId = soundState.selectedSound

        /**
         * The carousel and content resolution both read the color selection through this single
         * path.
         */
        override fun getColorSelection(): ColorSelectionInfo = lightState.colorSelectionInfo()
    }

    /**
     * showingWheel controls the DurationPicker. The picker is added only when showingWheel is true
     * and currentDuration is also Timed.
     */
    data class DurationState(
        val showingWheel: Boolean,
        val currentDuration: DurationMode,
    )

    /**
     * Builds the duration selector and picks a new duration mode when the sound changes.
     */
    private val durationSupport = DurationComponentSupport()

    /**
     * Stays true until the init coroutine finishes. It turns false even when no step was loaded.
     */
    private val isLoading = MutableStateFlow(true)

    private val isLoadingState: StateFlow<Boolean> = isLoading.asStateFlow()

    /**
     * Turns a state's sound id and color selection into resolved content by calling
     * fetchSuperContent. Both the live state and the loaded snapshot are resolved through this
     * same instance.
     */
    private val stepContentPairSupport: StepContentPairSupport<InternalEditedState> =
        StepContentPairSupport(
            FetchSuperContentCall { id, type -> fetchSuperContent.fetchContent(id, type) },
            coroutineScope,
        )

    /**
     * Single source of truth for edits. Every callback writes to it with update and copy, so each
     * change emits a new value that downstream flows pick up.
     */
    private val internalState = MutableStateFlow(createDefaultState())

    /**
     * The current edited state together with its resolved content.
     */
    private val internalStateWithContent: StateFlow<StepContentPairSupport.StepStateWithContent<InternalEditedState>> =
        internalState
            .mapLatest { state ->
                stepContentPairSupport.getCachedStepContents(listOf(state)).first()
            }.stateIn(
                coroutineScope,
                SharingStarted.Eagerly,
                StepContentPairSupport.StepStateWithContent(
                    internalState.value,
                    ContentSelectionState(
                        null,
                        null,
                        SoundContent2.NoSound.default(),
                        ColorItem.NoColorItem.default(),
                    ),
                ),
            )

    /**
     * Snapshot of the loaded step. It starts as the same uninitialized default as internalState,
     * and initialStepWithContent filters that default out.
     */
    private val initialStepStateFlow = MutableStateFlow(createDefaultState())

    /**
     * Delegated through the imported getValue/setValue extensions, so assigning this property
     * writes initialStepStateFlow and its collectors see the change.
     */
    private var initialStepState: InternalEditedState by initialStepStateFlow

    /**
     * The state the step was loaded with, used to detect unsaved changes.
     */
    private val initialStepWithContent: StateFlow<StepContentPairSupport.StepStateWithContent<InternalEditedState>?> =
        initialStepStateFlow
            .filter { it.isInitialized }
            .map { stepContentPairSupport.getCachedStepContents(listOf(it)).first() }
            .stateIn(coroutineScope, SharingStarted.Lazily, null)

    /**
     * Fetched once when it is first collected and replayed to later collectors through a replay
     * cache of one.
     */
    private val contentChoices: SharedFlow<FavoriteContentChoices> =
        flowFromBlock { getEditKidFavoriteContentChoices(kidRoutineType) }
            .shareIn(coroutineScope, SharingStarted.Lazily, 1)

    /**
     * showSeeMore is called inside a launched coroutine, so the callback returns at once.
     */
    override val seeMoreType: SeeMoreType =
        SeeMoreType.Available { type, selectedFilterId ->
            coroutineScope.launch {
                contentSelectionPromptSupport.showSeeMore(type, selectedFilterId)
            }
        }

    /**
     * Subscription status treats null subscriber info as not subscribed. getContentChoices waits
     * for the first shared value of contentChoices. Sound and color selections are exposed as
     * flows mapped from internalState, so the carousels follow every edit.
     */
    private val soundAndColorCarouselSupport =
        SoundColorCarouselSupport(
            coroutineScope,
            FilterConfig.New,
            { getSubscriberInfo.observe().map { it?.isSubscribed == true } },
            isTablet = false,
            getContentChoices = { contentChoices.firstOrNull() ?: FavoriteContentChoices() },
            getSoundSelection = { internalState.map { it.soundState.selectedSound } },
            getColorSelection = { internalState.map { it.getColorSelection() } },
            fetchSuperContent = fetchSuperContent,
            showPrompt = { show, prompt ->
                promptSupport.setPromptVisibility(show, prompt)
            },
            carouselWithFilterSupport = carouselWithFilterSupport,
        )

    /**
     * Emits again each time content resolution for a new state completes, not on each raw edit.
     */
    override val cueSetupState: Flow<CueSetupState> =
        internalStateWithContent.map { CueSetupState(it.contentSelectionState) }

    /**
     * Sound card. Its enable switch and level slider map to soundState.enabled and
     * soundState.volume, and the carousel feeds onSoundChanged.
     */
    private val soundGroup: Flow<ContentGroup> =
        buildCardGroup(
            cardBackground,
            carousel = {
                soundAndColorCarouselSupport.soundCarousel(95.dp, ContentCarouselItem.CarouselItem.Shape.Square) {
                    // Goes through onSoundChanged, which ignores carousel picks while sound is
                    // disabled.
                    onSoundChanged(it)
                }
            },
            cardState = { internalState.map { CarouselState(it.soundState.enabled, it.soundState.volume) } },
            details = { internalState.map { it.soundState.selectedSound } },
            onCardStateChanged = { state ->
                if (state.enabled != internalState.value.soundState.enabled && state.enabled) {
                    // Only a change from off to on gets here. Re-running the selection for the
                    // stored sound applies the premium check to it and recomputes the duration for
                    // it.
                    coroutineScope.launch {
                        updateSoundInternalAndDuration(internalState.value.soundState.selectedSound)
                    }
                }
                internalState.update {
                    // state.level is the slider value stored as the volume fraction. For example,
                    // sound on with duration Timed(10 minutes) switched off becomes Off with the
                    // wheel hidden. Any other change, including switching on, keeps the duration
                    // as it was.
                    it.copy(
                        soundState = it.soundState.copy(enabled = state.enabled, volume = state.level),
                        // Turning sound off resets the duration, since it controls the sound end time.
                        durationState =
                            if (!state.enabled && it.soundState.enabled) {
                                it.durationState.copy(showingWheel = false, currentDuration = DurationMode.Off)
                            } else {
                                it.durationState
                            },
                    )
                }
            },
        )

    /**
     * Light card, with enabled and brightness mapped from the card state and color picks taken
     * from the color carousel.
     */
    private val lightGroup: Flow<ContentGroup> =
        buildCardGroup(
            cardBackground,
            carousel = {
                soundAndColorCarouselSupport.colorCarousel(72.dp) { info ->
                    if (info is ColorSelectionInfo.Custom) {
                        // Custom colors store both the id and the RGB value directly, without
                        // going through updateColorInternal, so no premium check runs on this
                        // path.
                        internalState.update {
                            it.copy(
                                lightState =
                                    it.lightState.copy(
                                        selectedLight = info.colorId,
                                        selectedRGBColor = info.toRgbColor(),
                                    ),
                            )
                        }
                    } else {
                        // Any color that is not custom goes through onColorChanged, which launches
                        // updateColorInternal with its premium check.
                        onColorChanged(info.colorId)
                    }
                }
            },
            cardState = { internalState.map { CarouselState(it.lightState.enabled, it.lightState.brightness) } },
            onCardStateChanged = { state ->
                internalState.update {
                    // The slider level is stored as the brightness fraction.
                    it.copy(lightState = it.lightState.copy(enabled = state.enabled, brightness = state.level))
                }
            },
        )

    /**
     * All components shown in the edit form.
     */
    private val formComponents: Flow<List<EditFormItem>> =
        combine(
            soundGroup,
            lightGroup,
            internalStateWithContent,
        ) { soundCard, lightCard, stepWithContent ->
            val state = stepWithContent.internalState
            // If loadKidRoutineSingleStep returned null, the state stays uninitialized and the
            // form stays empty even after isLoading turns false.
            if (!state.isInitialized) return@combine emptyList()

            // Card order: schedule when params show it, then sound, light, duration, and the
            // action row when params show it.
            buildList {
                if (params.showsSchedule()) {
                    add(buildScheduleCard(state.scheduleState))
                }
                add(soundCard)
                add(lightCard)
                // A disabled sound passes null, so the duration card acts as if no sound is chosen
                // and getSoundDuration caps the picker at 23h59m.
                val selectedSound =
                    if (!state.soundState.enabled) null else stepWithContent.contentSelectionState.sound
                add(buildDurationCard(state.durationState, selectedSound))
                if (params.showsActionRow()) {
                    add(buildActionRow())
                }
            }
        }

    /**
     * Logs the page view, then loads the step once. Both the snapshot and the live state get the
     * same built state, so hasChanges starts false.
     */
    init {
        coroutineScope.launch {
            logPageViewed(PageViewSource.EditRoutine, product)
            // A null result leaves both states at their defaults. Loading still ends below.
            val loaded = loadKidRoutineSingleStep(params.routineId, params.stepIndex, kidRoutineType)
            if (loaded != null) {
                val state =
                    buildInitialEditedState(params.preDeterminedFields, loaded.step, loaded.scheduleTimeData)
                // The snapshot is set before the live state. Both flows then resolve content
                // separately, and until the snapshot resolves hasChanges reports false.
                initialStepState = state
                internalState.value = state
            }
            // Runs on both the loaded and the null path, so the loading indicator always clears
            // once this coroutine reaches here.
            isLoading.value = false
        }
    }

    /**
     * Placeholder used before the step loads. isInitialized is false, so it produces no form items
     * and is filtered out of initialStepWithContent.
     */
    private fun createDefaultState(): InternalEditedState {
        val scheduleState =
            ScheduleState(
                time = LocalTime(0, 0),
                daysExpanded = false,
                days = DaySchedule.default.days,
            )

        val soundState =
            SoundState(
                enabled = true,
                selectedFilter = null,
                selectedSound = ContentId.ContentfulContentId(""),
                volume = 0.5f,
                keepPlayingSoundEnabled = kidRoutineType == KidRoutine.RoutineType.WAKE,
            )

        val lightState =
            LightState(
                enabled = true,
                selectedFilter = null,
                selectedLight = ContentId.ContentfulContentId(""),
                brightness = 0.5f,
            )

        val durationState =
            DurationState(
                showingWheel = false,
                currentDuration = DurationMode.Off,
            )

        return InternalEditedState(
            isInitialized = false,
            name = "",
            scheduleState = scheduleState,
            soundState = soundState,
            lightState = lightState,
            durationState = durationState,
        )
    }

    /**
     * Builds the edited state from the loaded step, letting predetermined fields override loaded values.
     */
    private fun buildInitialEditedState(
        predeterminedFields: FieldMap<RoutineField>,
        loadedStep: Step2,
        loadedRoutineScheduleTimeData: KidRoutine.ObvaLorTimeData,
    ): InternalEditedState {
        // Maps the stored duration one to one. For example, StepDuration.Timed with 600 seconds
        // becomes DurationMode.Timed of 10 minutes. SoundLength is never produced here.
        val currentDuration =
            when (val duration = loadedStep.duration) {
                is StepDuration.Timed -> DurationMode.Timed(duration.durationSeconds.seconds)
                StepDuration.Off -> DurationMode.Off
                StepDuration.Indefinite -> DurationMode.Indefinite
            }

        // Each predetermined field overrides only its own value. Missing fields fall back to the
        // loaded step or to its schedule data.
        val soundId =
            predeterminedFields.get(RoutineField.SelectedSound::class)?.id
                ?: loadedStep.sound.content.id
        val colorId =
            predeterminedFields.get(RoutineField.SelectedColorContent::class)?.id
                ?: loadedStep.light.content.id
        val time =
            predeterminedFields.get(RoutineField.RoutineStartTime::class)?.localTime
                ?: loadedRoutineScheduleTimeData.timeLocal
        val days =
            predeterminedFields.get(RoutineField.Repeat::class)?.daysOfWeek
                ?: loadedRoutineScheduleTimeData.days.toBooleanList()
        val scheduleState = ScheduleState(time, false, days)

        val volumeField = predeterminedFields.get(RoutineField.SelectedVolume::class)
        // A predetermined volume is a percent and is converted to a fraction exactly like the
        // stored volume.
        val volume =
            if (volumeField != null) percentToFraction(volumeField.volume) else percentToFraction(loadedStep.sound.volume)
        val soundState =
            SoundState(
                enabled = soundId != SoundContent2.defaultContentId(),
                selectedFilter = null,
                selectedSound = soundId,
                volume = volume,
                keepPlayingSoundEnabled = !loadedStep.sound.stopAtEnd,
            )

        val brightnessField = predeterminedFields.get(RoutineField.SelectedBrightness::class)
        val brightness =
            if (brightnessField != null) {
                percentToFraction(brightnessField.brightness)
            } else {
                percentToFraction(loadedStep.light.brightness)
            }
        // Kept even when the color is not custom. toStep drops it in that case.
        val rgbColor =
            predeterminedFields.get(RoutineField.SelectedCustomColor::class)?.rgbColor
                ?: loadedStep.light.rgbColor
        val lightState =
            LightState(
                enabled = colorId != ColorItem.defaultContentId(),
                selectedFilter = null,
                selectedLight = colorId,
                selectedRGBColor = rgbColor,
                brightness = brightness,
            )

        // name is always empty here. toStep takes the saved name from the resolved content
        // instead.
        return InternalEditedState(
            isInitialized = true,
            name = "",
            scheduleState = scheduleState,
            soundState = soundState,
            lightState = lightState,
            durationState = DurationState(false, currentDuration),
        )
    }

    /**
     * Only AddOrEditForResult params carry this flag. Every other params type counts as an
     * existing step.
     */
    private fun isNewStep(): Boolean =
        (params as? EditableParams.Step.AddOrEditForResult)?.stepState?.isNewStep ?: false

    private fun isLightEnabled(): Boolean = internalState.value.lightState.enabled

    private fun isSoundEnabled(): Boolean = internalState.value.soundState.enabled

    /**
     * Used by validation: a step with both light and sound off fails with NoFeatureEnabled.
     */
    private fun hasEnabledFeature(): Boolean = isLightEnabled() || isSoundEnabled()

    /**
     * Reads the last resolved content, so the answer matches the most recently resolved state. A
     * null sound or color counts as not premium.
     */
    private fun hasPremiumSelection(): Boolean {
        val value = internalStateWithContent.value
        val colorContent = value.contentSelectionState.color
        val soundContent = value.contentSelectionState.sound
        return (colorContent != null && colorContent.isPremium) || (soundContent != null && soundContent.isPremium)
    }

    /**
     * Returns false while the snapshot has not resolved yet. Only the edited state is compared,
     * not the resolved content.
     */
    private fun hasChanges(
        initialStepState: StepContentPairSupport.StepStateWithContent<InternalEditedState>? = initialStepWithContent.value,
        currentInternalState: StepContentPairSupport.StepStateWithContent<InternalEditedState> = internalStateWithContent.value,
    ): Boolean = initialStepState != null && initialStepState.internalState != currentInternalState.internalState

    /**
     * Disabled sound or light is saved as its default content id. Returns null when either content
     * fetch returns null, and callers then show a save error.
     */
    private suspend fun InternalEditedState.toStep(): Step2? {
        val soundId = (if (soundState.enabled) soundState.selectedSound else null) ?: SoundContent2.defaultContentId()
        val colorId = (if (lightState.enabled) lightState.selectedLight else null) ?: ColorItem.defaultContentId()
        val soundContent = fetchSuperContent.fetchContent(soundId, SoundContent2::class)
        val colorContent = fetchSuperContent.fetchContent(colorId, ColorItem::class)

        if (soundContent == null || colorContent == null) {
            return null
        }

        // The step is named after its sound unless that sound is the "none" content, in which case
        // the color's name is used.
        val name =
            if (!soundContent.isNone) {
                soundContent.name
            } else {
                colorContent.name
            }

        val sound =
            RoutineStepSound(
                soundContent,
                fractionToPercent(soundState.volume),
                stopAtEnd = soundContent.isNone || !soundState.keepPlayingSoundEnabled,
            )
        val light =
            RoutineStepLight(
                colorContent,
                fractionToPercent(lightState.brightness),
                rgbColor = if (colorId == ColorItem.CUSTOM_COLOR_ID) lightState.selectedRGBColor else null,
            )

        val duration =
            when (val mode = durationState.currentDuration) {
                DurationMode.Off -> StepDuration.Off
                DurationMode.Indefinite -> StepDuration.Indefinite
                is DurationMode.Timed -> StepDuration.Timed(mode.duration)
                // SoundLength becomes a fixed timed duration at save time. A WindDownChannel uses
                // playDurationSeconds; every other sound uses durationInSeconds().
                DurationMode.SoundLength -> {
                    val counted = soundContent as? SoundContent2.WindDownChannel
                    StepDuration.Timed(
                        if (counted != null) {
                            counted.playDurationSeconds.seconds
                        } else {
                            soundContent.durationInSeconds().seconds
                        },
                    )
                }
            }

        // Saved steps are always enabled, and the step type comes from the sound content.
        return Step2(
            name,
            isEnabled = true,
            light = light,
            sound = sound,
            duration = duration,
            type = soundContent.toStepType(),
        )
    }

    /**
     * Longest duration the picker allows for the selected sound.
     */
    private fun getSoundDuration(soundContent: SoundContent2?): Duration =
        when (soundContent) {
            is SoundContent2.BasicSound, is SoundContent2.NoSound, null -> 23.hours + 59.minutes
            is SoundContent2.PrineRex2 -> soundContent.durationSeconds.seconds
            is SoundContent2.WindDown -> soundContent.durationSeconds.seconds
            is SoundContent2.WindDownChannel -> soundContent.durationSeconds.seconds
        }

    /**
     * Title followed by an inner section that holds the schedule rows.
     */
    private fun buildScheduleSection(scheduleState: ScheduleState): List<EditFormItem> =
        buildList {
            add(TitleComponent(StringSource.resource(R.string.schedule_title)))
            add(
                ContentGroup(
                    buildScheduleItems(scheduleState),
                    8.dp,
                    8.dp,
                    8.dp,
                    bottomPadding = 8.dp,
                    background = sectionBackground,
                ),
            )
        }

    /**
     * Wraps the schedule section in the outer card with the card background.
     */
    private fun buildScheduleCard(scheduleState: ScheduleState): ContentGroup =
        ContentGroup(
            buildScheduleSection(scheduleState),
            16.dp,
            background = cardBackground,
        )

    /**
     * The time row opens the time picker. The repeat row toggles daysExpanded, which adds or
     * removes the DaysRow on the next emission.
     */
    private fun buildScheduleItems(scheduleState: ScheduleState): List<EditFormItem> =
        buildList {
            add(
                ScheduleRow(
                    StringSource.resource(R.string.schedule_time_label),
                    StringSource.fromTime(scheduleState.time),
                    onClick = { showScheduleTimePicker(scheduleState) },
                ),
            )

            add(
                ScheduleRow(
                    StringSource.resource(R.string.schedule_repeat_label),
                    StringSource.fromDays(DaySchedule(scheduleState.days)),
                    onClick = {
                        internalState.update {
                            it.copy(
                                scheduleState =
                                    it.scheduleState.copy(daysExpanded = !it.scheduleState.daysExpanded),
                            )
                        }
                    },
                ),
            )

            // The callback replaces the whole day list with newDays.
            if (scheduleState.daysExpanded) {
                add(
                    DaysRow(
                        scheduleState.days,
                        sectionBackground,
                        Color.k(),
                        Color.a(),
                        Color.k(),
                        HatchColors.daysSelected,
                    ) { newDays ->
                        internalState.update {
                            it.copy(scheduleState = it.scheduleState.copy(days = newDays))
                        }
                    },
                )
            }
        }

    /**
     * The picker starts at the current hour and minute. A selection stores LocalTime(hour,
     * minute), which has zero seconds.
     */
    private fun showScheduleTimePicker(scheduleState: ScheduleState) {
        promptSupport.setPromptVisibility(
            true,
            TimePickerPrompt(
                scheduleState.time.hour,
                scheduleState.time.minute,
                onTimeSelected = { hour, minute ->
                    internalState.update {
                        it.copy(scheduleState = it.scheduleState.copy(time = LocalTime(hour, minute)))
                    }
                },
            ),
        )
    }

    /**
     * Card that holds the duration title, the selector and, when opened, the picker.
     */
    private fun buildDurationCard(
        durationState: DurationState,
        selectedSound: SoundContent2?,
    ): ContentGroup =
        ContentGroup(
            buildDurationItems(durationState, selectedSound),
            16.dp,
            background = HatchColors.durationCardBackground,
        )

    /**
     * selectedSound is null when sound is disabled, and both the selector and the picker cap
     * receive it.
     */
    private fun buildDurationItems(
        durationState: DurationState,
        selectedSound: SoundContent2?,
    ): List<EditFormItem> =
        buildList {
            add(TitleComponent(StringSource.resource(R.string.duration_title)))

            // For example, if the current mode is Off, choosing Timed opens the wheel. If it is
            // Timed with the wheel open, choosing Timed again closes it. Choosing Indefinite
            // always closes it.
            add(
                durationSupport.buildDurationSelector(durationState, selectedSound) { newDuration ->
                    val isTimed = newDuration is DurationMode.Timed
                    // Selecting the timed option again toggles the picker.
                    val showingWheel =
                        if (isTimed && durationState.currentDuration is DurationMode.Timed) {
                            !durationState.showingWheel
                        } else {
                            isTimed
                        }
                    internalState.update {
                        // Positional copy: showingWheel first, then currentDuration, matching
                        // DurationState's declared field order.
                        it.copy(durationState = it.durationState.copy(showingWheel, newDuration))
                    }
                },
            )

            // The picker's maximum comes from the selected sound. For example, a BasicSound or no
            // sound caps it at 23h59m, while a WindDown caps it at its own durationSeconds.
            if (durationState.showingWheel && durationState.currentDuration is DurationMode.Timed) {
                add(
                    DurationPicker(
                        duration = durationState.currentDuration.duration,
                        onDurationChanged = { duration ->
                            internalState.update {
                                // Wheel changes keep the wheel open and replace only the timed
                                // value.
                                it.copy(
                                    durationState =
                                        it.durationState.copy(currentDuration = DurationMode.Timed(duration)),
                                )
                            }
                        },
                        maxDuration = getSoundDuration(selectedSound),
                    ),
                )
            }
        }

    /**
     * Single outlined button that leaves this form to edit the playlist of the routine.
     */
    private fun buildActionRow(): ActionRow =
        ActionRow(
            listOf(
                ActionRow.Action.OutlinedButton(
                    Cloud9OutlinedButtonConfig(
                        StringSource.resource(R.string.add_to_routine),
                        type = Cloud9OutlinedButtonOptions.Type.Primary,
                        size = Cloud9OutlinedButtonOptions.Size.Regular,
                        icon = IconResource.resource(R.drawable.ic_add),
                        onClick = {
                            val showsSchedule = params.showsSchedule()
                            val target =
                                if (params.routineId <= 0L) {
                                    // A routine with id 0 or below has not been saved yet, so the
                                    // current state is passed along as a draft. Otherwise the
                                    // target is the existing routine, given by its id.
                                    EditNavigationTarget.Add(
                                        internalStateWithContent.value.toRoutineDraft(showsSchedule),
                                        showsSchedule,
                                    )
                                } else {
                                    EditNavigationTarget.Edit(params.routineId)
                                }
                            navigationEvent.value =
                                ConsumableEvent(EditNavigationEvent.EditPlaylist(target)) {
                                    // Clears the event only if navigationEvent still holds this
                                    // same event, so a newer event set in the meantime is kept.
                                    navigationEvent.compareAndSet(this, null)
                                }
                        },
                    ),
                ),
            ),
            HatchColors.background,
        )

    /**
     * Turns a save result into a saving status and, for failures, into a prompt.
     */
    private fun handleSaveResult(
        result: RoutineResult,
        routineAction: RoutineAction,
    ) {
        // Saved and Success both end with savingStatus set to SavingStatus.Error carrying null.
        // The saved-routine logging is launched separately so it does not delay setting that
        // status.
        when (result) {
            RoutineResult.Saved,
            is RoutineResult.Success,
            -> {
                // Only Success carries a routine. Saved logs with null.
                val routine = (result as? RoutineResult.Success)?.routine
                coroutineScope.launch {
                    logRoutineSaved(routine, routineAction)
                }
                savingStatus.value = SavingStatus.Error(null)
            }

            // No connection resets the status and shows the connection error. showErrorMessage
            // sets Loading again as well.
            RoutineResult.NoConnection -> {
                savingStatus.value = SavingStatus.Loading
                showErrorMessage(
                    StringSource.resource(R.string.save_error_connection_title),
                    StringSource.resource(R.string.save_error_connection_message),
                )
            }

            // A routine that is playing gets a prompt whose "stop and save" button re-runs
            // validation and save with allowStop set to true.
            RoutineResult.RoutinePlaying -> {
                savingStatus.value = SavingStatus.Loading
                showStopRoutinePrompt()
            }

            RoutineResult.InProgress,
            RoutineResult.Skipped,
            RoutineResult.Cancelled,
            RoutineResult.Failed,
            RoutineResult.TimedOut,
            -> {
                // Every other non-success result shares the generic save error prompt.
                savingStatus.value = SavingStatus.Loading
                showErrorMessage(
                    StringSource.resource(R.string.save_error_title),
                    StringSource.resource(R.string.save_error_message),
                )
            }
        }
    }

    /**
     * The color is applied when allowPremium is set, the user is subscribed, the content cannot be
     * resolved, or the color is not premium. Otherwise a premium prompt is shown, and its purchase
     * path applies the color again with allowPremium set to true.
     */
    private suspend fun updateColorInternal(
        colorId: ContentId,
        stepIndex: Int,
        allowPremium: Boolean,
    ) {
        // Takes only the current subscriber value. Null info counts as not subscribed.
        val isSubscribed = getSubscriberInfo.observe().map { it?.isSubscribed == true }.first()
        val colorContent = fetchSuperContent.fetchContent(colorId, ColorItem::class)

        if (allowPremium || isSubscribed || colorContent == null || !colorContent.isPremium) {
            internalState.update { state ->
                state.copy(lightState = state.lightState.copy(selectedLight = colorId))
            }
        } else {
            // Trial eligibility only selects the button label.
            val subscriberInfo = getSubscriberInfo.observe().firstOrNull()
            showPremiumContentPrompt(
                StringSource.resource(R.string.premium_content_title),
                StringSource.resource(R.string.premium_content_subtitle),
                onPurchased = {
                    coroutineScope.launch {
                        // After purchase, this launch and the onColorChanged call below both run,
                        // and the second one goes through the regular premium check.
                        updateColorInternal(colorId, stepIndex, allowPremium = true)
                    }
                    onColorChanged(colorId, stepIndex)
                },
                colorContent,
                subscriberInfo != null && subscriberInfo.isTrialEligible,
                Placement.PremiumContent,
            )
        }
    }

    /**
     * Exposed beyond this class. It captures the previous resolved sound before updating, so
     * durationSupport can choose the new duration from the old sound, the new sound and the
     * current duration state. The wheel is always closed on update.
     */
    internal suspend fun updateSoundInternalAndDuration(
        soundId: ContentId,
        stepIndex: Int = 0,
        allowPremium: Boolean = false,
    ) {
        val previousSound = internalStateWithContent.value.contentSelectionState.sound
        val soundContent = fetchSuperContent.fetchContent(soundId, SoundContent2::class)
        val isSubscribed = getSubscriberInfo.observe().map { it?.isSubscribed == true }.first()

        // Same premium rule as updateColorInternal. The purchase path retries with allowPremium
        // set to true.
        if (allowPremium || isSubscribed || soundContent == null || !soundContent.isPremium) {
            internalState.update { state ->
                state.copy(
                    soundState = state.soundState.copy(selectedSound = soundId),
                    durationState =
                        state.durationState.copy(
                            showingWheel = false,
                            currentDuration =
                                durationSupport.durationForSound(soundContent, previousSound, state.durationState),
                        ),
                )
            }
        } else {
            val subscriberInfo = getSubscriberInfo.observe().firstOrNull()
            showPremiumContentPrompt(
                StringSource.resource(R.string.premium_content_title),
                StringSource.resource(R.string.premium_content_subtitle),
                onPurchased = {
                    coroutineScope.launch {
                        updateSoundInternalAndDuration(soundId, stepIndex, allowPremium = true)
                    }
                },
                soundContent,
                subscriberInfo != null && subscriberInfo.isTrialEligible,
                Placement.PremiumContent,
            )
        }
    }

    /**
     * Can return both errors at once. An empty set means the step may be saved.
     */
    suspend fun validateCurrentStep(): Set<KidZalteLioManagementSupport.ValidationError> =
        buildSet {
            if (!hasEnabledFeature()) {
                add(KidZalteLioManagementSupport.ValidationError.NoFeatureEnabled)
            }
            // Premium content is flagged only for non-subscribers, using the last resolved
            // content.
            if (!getSubscriberInfo.isSubscribed() && hasPremiumSelection()) {
                add(KidZalteLioManagementSupport.ValidationError.PremiumContentSelected)
            }
        }

    /**
     * Runs onValid only when there are no errors. Otherwise it shows a prompt for one error and
     * does not save.
     */
    private suspend fun validateOrShowError(onValid: suspend () -> Unit) {
        val errors = validateCurrentStep()
        if (errors.isEmpty()) {
            onValid()
            return
        }

        // buildSet keeps insertion order, so when both errors are present NoFeatureEnabled is
        // handled and the premium confirmation is not shown.
        when (errors.first()) {
            KidZalteLioManagementSupport.ValidationError.NoFeatureEnabled ->
                showErrorMessage(
                    StringSource.resource(R.string.no_feature_enabled_title),
                    StringSource.resource(R.string.no_feature_enabled_message),
                )

            // The trial flag only chooses the label of the confirmation's primary button.
            KidZalteLioManagementSupport.ValidationError.PremiumContentSelected -> {
                val subscriberInfo = getSubscriberInfo.observe().firstOrNull()
                showPremiumConfirmation(subscriberInfo != null && subscriberInfo.isTrialEligible)
            }

            else ->
                showErrorMessage(
                    StringSource.resource(R.string.save_error_title),
                    StringSource.resource(R.string.save_error_message),
                )
        }
    }

    /**
     * Runs on the main dispatcher and skips the re-dispatch when the caller is already on main.
     * allowStop is passed through to the save so it can stop a playing routine.
     */
    private fun validateThenSave(allowStop: Boolean = false) {
        coroutineScope.launch(Dispatchers.Main.immediate) {
            validateOrShowError {
                performSaveWithoutValidation(allowStop)
            }
        }
    }

    /**
     * Only routineId -1 counts as CREATE for logging. Any other id, including 0, is logged as
     * EDIT.
     */
    private suspend fun performSaveWithoutValidation(allowStop: Boolean) {
        // Set before toStep, because toStep suspends on content fetches.
        savingStatus.value = SavingStatus.Saving
        val step = internalState.value.toStep()
        val action = if (params.routineId == -1L) RoutineAction.CREATE else RoutineAction.EDIT

        // A step that could not be built shows the generic save error and does not save.
        if (step == null) {
            savingStatus.value = SavingStatus.Loading
            showErrorMessage(
                StringSource.resource(R.string.save_error_title),
                StringSource.resource(R.string.save_error_message),
            )
            return
        }

        // The touch-ring flag comes only from the predetermined fields and defaults to false.
        val isOnTouchRing = params.preDeterminedFields.get(RoutineField.IsOnTouchRing::class)?.value ?: false
        // Without a visible schedule, null is passed, so the save gets no schedule data.
        val schedule =
            if (!params.showsSchedule()) {
                null
            } else {
                KidRoutine.ObvaLorTimeData(
                    internalState.value.scheduleState.time,
                    DaySchedule(internalState.value.scheduleState.days),
                )
            }
        val result =
            saveKidSingleStep(
                params.routineId,
                step,
                params.stepIndex,
                kidRoutineType,
                isOnTouchRing,
                schedule,
                allowStop,
            )
        handleSaveResult(result, action)
    }

    /**
     * Each callback runs the caller's action first and then dismisses the paywall.
     */
    private fun showPaywall(
        placement: Placement = Placement.Default,
        onCancelled: () -> Unit = {},
        onPurchased: () -> Unit,
    ) {
        // Shown through promptSupport.show, unlike the confirmation flows that add to the
        // confirmation message list.
        promptSupport.show(
            PaywallPrompt(
                placement,
                PageViewSource.EditRoutine,
                {
                    onPurchased()
                    promptSupport.dismiss(this)
                },
                {
                    onCancelled()
                    promptSupport.dismiss(this)
                },
            ),
        )
    }

    /**
     * The first action only dismisses the prompt. The second opens the paywall, and a purchase
     * there runs onPurchased and then dismisses this premium prompt as well.
     */
    private fun showPremiumContentPrompt(
        title: StringSource,
        subtitle: StringSource,
        onPurchased: () -> Unit,
        selected: Content2,
        isTrialEligible: Boolean,
        placement: Placement,
    ) {
        // The prompt shows the selected content's premium type and id. The primary label is a
        // capitalized free-trial text when the user is trial eligible, and the unlock text
        // otherwise.
        promptSupport.show(
            PremiumContentSelectedPrompt(
                title,
                subtitle,
                { promptSupport.dismiss(this) },
                {
                    showPaywall(
                        placement,
                        onPurchased = {
                            onPurchased()
                            promptSupport.dismiss(this@PremiumContentSelectedPrompt)
                        },
                    )
                },
                selected.premiumContentType(),
                selected.id,
                if (isTrialEligible) {
                    StringSource
                        .resource(R.string.start_free_trial)
                        .withModification(StringSource.Modification.CAPITALIZE_BLOCK)
                } else {
                    StringSource.resource(R.string.unlock_premium)
                },
            ),
        )
    }

    /**
     * For-result params never save. They hand the built step back through SavingStatus.Error,
     * which can carry null if toStep fails. All other params validate and save.
     */
    private fun saveChangesOrReturnResult() {
        // For-result params still pass validation before returning the step. The other listed
        // params go through validateThenSave, which launches its own coroutine.
        coroutineScope.launch(Dispatchers.Main.immediate) {
            when (params) {
                is EditableParams.Step.AddOrEditForResult ->
                    validateOrShowError {
                        savingStatus.value = SavingStatus.Error(internalState.value.toStep())
                    }

                is EditableParams.Step.Add,
                is EditableParams.Step.Edit,
                is EditableParams.Step.OnboardingStep,
                -> validateThenSave(false)
            }
        }
    }

    /**
     * Resets the status and adds a confirmation. Its primary button swaps in a paywall, and a
     * purchase there re-runs validation and save, so the premium error clears only if the
     * subscription check now passes.
     */
    private fun showPremiumConfirmation(isTrialEligible: Boolean) {
        savingStatus.value = SavingStatus.Loading
        promptSupport.updateConfirmationMessages {
            add(
                ConfirmationPrompt(
                    StringSource.resource(R.string.premium_confirmation_message),
                    StringSource.resource(R.string.premium_confirmation_title),
                    listOf(
                        ConfirmationPrompt.ButtonConfig(
                            Prompt.ButtonType.PRIMARY,
                            if (isTrialEligible) {
                                StringSource
                                    .resource(R.string.start_free_trial)
                                    .withModification(StringSource.Modification.CAPITALIZE_BLOCK)
                            } else {
                                StringSource.resource(R.string.unlock_premium)
                            },
                        ) {
                            // Replaces the confirmation content with the paywall inside the same
                            // update of the confirmation messages.
                            promptSupport.updateConfirmationMessages {
                                remove(this@ButtonConfig)
                                add(
                                    PaywallPrompt(
                                        Placement.Default,
                                        PageViewSource.EditRoutine,
                                        {
                                            promptSupport.dismiss(this)
                                            // Validation runs again, so the save happens only if
                                            // the checks now pass.
                                            validateThenSave()
                                        },
                                        { promptSupport.dismiss(this) },
                                    ),
                                )
                            }
                        },
                        ConfirmationPrompt.ButtonConfig(
                            Prompt.ButtonType.SECONDARY_DARK,
                            StringSource.resource(R.string.not_now),
                        ) {
                            promptSupport.dismiss(this)
                        },
                    ),
                ),
            )
        }
    }

    /**
     * Resets the status so the save button is usable again, then shows a one-button prompt that
     * only dismisses itself.
     */
    private fun showErrorMessage(
        title: StringSource,
        message: StringSource,
    ) {
        savingStatus.value = SavingStatus.Loading
        promptSupport.show(
            ConfirmationPrompt(
                message,
                title,
                listOf(
                    ConfirmationPrompt.ButtonConfig(
                        Prompt.ButtonType.PRIMARY,
                        StringSource.resource(R.string.ok),
                    ) {
                        promptSupport.dismiss(this)
                    },
                ),
            ),
        )
    }

    /**
     * Added to the confirmation message list. "Stop and save" dismisses the prompt and saves again
     * with allowStop set to true, while "not now" only dismisses it.
     */
    private fun showStopRoutinePrompt() {
        promptSupport.updateConfirmationMessages {
            add(
                ConfirmationPrompt(
                    StringSource.resource(R.string.routine_playing_message),
                    StringSource.resource(R.string.routine_playing_title),
                    listOf(
                        ConfirmationPrompt.ButtonConfig(
                            Prompt.ButtonType.PRIMARY,
                            StringSource.resource(R.string.stop_and_save),
                        ) {
                            promptSupport.dismiss(this)
                            validateThenSave(true)
                        },
                        ConfirmationPrompt.ButtonConfig(
                            Prompt.ButtonType.SECONDARY_DARK,
                            StringSource.resource(R.string.not_now),
                        ) {
                            promptSupport.dismiss(this)
                        },
                    ),
                ),
            )
        }
    }

    /**
     * Resets the status before asking. Discard dismisses the prompt and then runs onConfirmBack,
     * while keep-editing only dismisses it.
     */
    private fun showConfirmBack(onConfirmBack: () -> Unit) {
        savingStatus.value = SavingStatus.Loading
        promptSupport.show(
            ConfirmationPrompt(
                StringSource.resource(R.string.discard_changes_message),
                StringSource.resource(R.string.discard_changes_title),
                listOf(
                    ConfirmationPrompt.ButtonConfig(
                        Prompt.ButtonType.SECONDARY_DARK,
                        StringSource.resource(R.string.discard),
                    ) {
                        promptSupport.dismiss(this)
                        onConfirmBack()
                    },
                    ConfirmationPrompt.ButtonConfig(
                        Prompt.ButtonType.PRIMARY,
                        StringSource.resource(R.string.keep_editing),
                    ) {
                        promptSupport.dismiss(this)
                    },
                ),
            ),
        )
    }

    /**
     * The getter builds a new combined flow each time viewState is read. It emits whenever any of
     * the six sources emits.
     */
    override val viewState: Flow<EditViewState>
        get() =
            combineFlows(
                baseState,
                formComponents,
                isLoadingState,
                contentSelectionPromptSupport.prompt,
                navigationEvent,
                initialStepWithContent,
            ) { state, components, loading, prompt, event, initialStep ->
                val title = StringSource.literal(product.officialName)
                // The content selection prompt, when present, is added after the base prompts.
                val prompts =
                    if (prompt == null) state.promptState.prompts else state.promptState.prompts + prompt
                // isNewStep is checked first, so a new step taken for a result gets the new-step
                // header. Any other params type, such as OnboardingStep, takes the else branch and
                // gets an empty header.
                val header =
                    when {
                        isNewStep() -> StringSource.resource(R.string.new_step_header)
                        params is EditableParams.Step.Edit -> StringSource.resource(R.string.edit_step_header)
                        params is EditableParams.Step.Add -> StringSource.resource(R.string.add_step_header)
                        params is EditableParams.Step.AddOrEditForResult ->
                            StringSource.resource(R.string.edit_step_header)
                        else -> {
                            AppLogger.error { "Unsupported params type: " + params::class.t() }
                            StringSource.empty()
                        }
                    }

                val cancelButton =
                    ActionRow.Action.Button(
                        Cloud9ButtonConfig(
                            StringSource.resource(R.string.cancel),
                            Cloud9ButtonOptions.Type.SecondaryDark,
                            Cloud9ButtonOptions.Size.Small,
                            onClick = ::onBackPressed,
                        ),
                    )
                // A new step reuses the new-step header text as its button label. Otherwise the
                // label depends on whether the schedule is shown.
                val saveText =
                    if (isNewStep()) {
                        StringSource.resource(R.string.new_step_header)
                    } else {
                        StringSource.resource(if (params.showsSchedule()) R.string.save_schedule else R.string.save_step)
                    }
                // For example, with routineId -1 saving is always enabled. For an existing routine
                // with id 42 it stays disabled until the edited state differs from the resolved
                // snapshot.
                val saveEnabled = params.routineId < 0L || isNewStep() || hasChanges(initialStep)
                val saveButton =
                    ActionRow.Action.Button(
                        Cloud9ButtonConfig(
                            saveText,
                            Cloud9ButtonOptions.Type.Primary,
                            Cloud9ButtonOptions.Size.Small,
                            saveEnabled,
                            ::saveChangesOrReturnResult,
                        ),
                    )
                // Cancel is wired to onBackPressed and save to saveChangesOrReturnResult.
                val actionRow = ActionRow(listOf(cancelButton, saveButton), cardBackground)

                // Unsaved edits ask for confirmation before leaving.
                val onBack: (() -> Unit) -> Unit = { proceed ->
                    if (params.routineId != -1L && !hasChanges(initialStep)) {
                        // An existing routine with no edits leaves at once. Routine id -1 always
                        // asks first, even without edits.
                        proceed()
                    } else {
                        showConfirmBack { proceed() }
                    }
                }

                // initialStep comes from the combined flow, so the back handler and the save
                // button use the same snapshot as this emission.
                EditViewState(
                    loading,
                    state.savingStatus,
                    header,
                    title,
                    HatchColors.background,
                    prompts = prompts,
                    formComponents = components,
                    navigationEvent = event,
                    actionRow = actionRow,
                    onBackPressed = onBack,
                )
            }

    /**
     * Launched, because the premium check suspends on subscriber info and on the content fetch.
     */
    override fun onColorChanged(
        colorId: ContentId,
        stepIndex: Int,
    ) {
        coroutineScope.launch {
            updateColorInternal(colorId, stepIndex, false)
        }
    }

    /**
     * Ignored while sound is disabled. Switching sound back on in the card re-applies the stored
     * selection through updateSoundInternalAndDuration.
     */
    override fun onSoundChanged(
        soundId: ContentId,
        stepIndex: Int,
    ) {
        if (internalState.value.soundState.enabled) {
            coroutineScope.launch {
                updateSoundInternalAndDuration(soundId, stepIndex, false)
            }
        }
    }
}
