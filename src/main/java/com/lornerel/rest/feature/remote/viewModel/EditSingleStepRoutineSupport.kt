/*
 * Drives the edit form for a favorite or a program that has a single step, from loading the
 * routine to saving it. The routine is fetched once and, together with any requested initial
 * values, seeds one InternalEditedState kept in the SavedStateHandle. Every user change goes
 * through updateRoutine, which rewrites that stored state under a mutex. The stored state feeds
 * the content selection, the preview and the list of form components, which combine into the
 * screen view state. Saving first validates the state, then builds a Program2 or a cue from it and
 * passes it to createOrReplace, turning each result into a save state, a dialog or a message.
 */
package com.lornerel.rest.feature.remote.viewModel

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.SavedStateHandle
import app.analytics.EditMode
import app.analytics.RoutineSavedLogger2
import app.common.DaySchedule
import app.common.intToFraction
import app.common.toRawValue
import app.content.playback.PreviewingContent
import app.content.usecase.FetchSuperContent
import app.content.usecase.GetContentCategory
import app.content.usecase.RoutineFilter
import app.content.usecase.SingleStepContentChoices
import app.content.usecase.SingleStepRoutineLoader
import app.core.formatTime
import app.device.settings.ContentSelectionState
import app.device.settings.ContentSelectionSupport
import app.device.settings.EditFormScreenViewState
import app.device.settings.EditStepType
import app.device.settings.SaveActionButton
import app.device.settings.SaveState
import app.display.modelColorToComposeColor
import app.editform.EditFormDescriptionText
import app.editform.EditFormHeader
import app.editform.EditFormHero
import app.editform.EditFormItem
import app.editform.EditFormRepeat
import app.editform.EditFormSwitch
import app.editform.EditFormTextInput
import app.editform.EditFormTimeSelect
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.UpdateResult
import app.preview.PreviewStateSupport
import app.preview.TooltipVisibilityController
import app.routine.AbstractCue
import app.routine.BaseRoutine
import app.routine.Program2
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.changedProgramFields
import app.sounds.FilterableChoiceContent
import app.ui5.ImageSource2
import app.ui5.MessageItem2
import app.ui5.OperationResult
import app.ui5.StringSource
import app.util.kotlin.toDateTimeToday
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.usecase.logging.LogSeeMore
import co.vallenor.util.extensions.isCancellation
import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.rest.R
import com.lornerel.rest.util.RHBPromptInteractionEvent
import java.util.Optional
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.LocalTime
import logging.AppLogger
import prompt.ConfirmationPrompt
import util.typemap.TypeKeyedMap

/**
 * Edits a single-step routine: a favorite (cue, possibly the sleep favorite) or a program. The
 * form shows the current content, the sound and light carousels, the schedule of a sleep favorite,
 * and the settings (duration, name, a program's time and days, follow by bedtime).
 */
@Suppress("LongParameterList", "TooManyFunctions")
class EditSingleStepRoutineSupport(
    product: Product,
    private val routineId: Long?,
    editPhaseType: EditPhaseType,
    private val fetchSuperContent: FetchSuperContent,
    getContentCategory: GetContentCategory,
    private val amplify: Amplify,
    private val logRoutineSaved: RoutineSavedLogger2,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val savedStateHandle: SavedStateHandle,
    previewStateSupport: PreviewStateSupport,
    private val coroutineScope: CoroutineScope,
    private val getEditSingleStepRoutineContentChoices: SingleStepContentChoices,
    private val getEditSingleStepRoutine: SingleStepRoutineLoader,
    logSeeMore: LogSeeMore,
    private val requestedInitialValues: TypeKeyedMap<RoutineField>,
) : EditFormStateSupport(
    logSeeMore,
    product,
    editPhaseType,
    editRoutineSource(editPhaseType),
) {

    /**
     * Fetched once and shared eagerly with a replay of one, so later `first()` calls get the same
     * routine without fetching again. A null result means there is no routine to edit.
     */
    private val initialSingleStepRoutine: SharedFlow<BaseRoutine.ContentfulRoutine?> =
        flow { emit(getEditSingleStepRoutine.getRoutine(routineId, editPhaseType)) }
            .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * The single source of the edited values, backed by the SavedStateHandle so it survives a
     * restored screen. It is null until seedEditedState writes it, and afterwards it changes only
     * when seedEditedState or updateRoutine assigns the key. Every downstream flow filters out or
     * handles that null.
     */
    private val currentEditedState: StateFlow<InternalEditedState?> =
        savedStateHandle.getStateFlow<InternalEditedState?>(KEY_CURRENT_EDITED_STATE, null)

    /**
     * The choices depend on the routine's filter, so they are loaded only after the routine
     * arrives. With a null routine this flow never emits, and any `first()` on it would suspend
     * indefinitely; seedEditedState returns before reaching that call in that case.
     */
    private val contentChoices: SharedFlow<FilterableChoiceContent> = initialSingleStepRoutine
        .filterNotNull()
        .map { routine -> getEditSingleStepRoutineContentChoices.getChoices(routineFilter(routine)) }
        .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * The nullable state is wrapped in Optional before stateIn, with an empty Optional as the
     * start value. The two receiver lambdas read the sound id and the selected colour out of that
     * Optional and give null while no state is seeded.
     */
    private val contentSelection = ContentSelectionSupport(
        currentEditedState.map { Optional.ofNullable(it) }
            .stateIn(coroutineScope, SharingStarted.Eagerly, Optional.empty()),
        coroutineScope,
        fetchSuperContent,
        { orElse(null)?.soundId },
        { orElse(null)?.colorSelection?.color },
        getContentCategory,
    )

    /**
     * The selected filter of each carousel. Both are inputs of editFormComponents, so picking a
     * filter rebuilds the form even though the combine drops their values; toComponents reads
     * `.value` directly. The colour filter starts as null and the sound filter as an empty string.
     */
    private val colorFilterId = MutableStateFlow<String?>(null)
    private val soundFilterId = MutableStateFlow("")

    /**
     * The preview waits for a seeded state. The colour content is dropped while light is disabled,
     * but the sound and volume are passed whatever soundEnabled says. The custom white and RGB
     * values are set only when the selection is a custom colour, and are null for a content
     * colour.
     */
    override val resourceProvider: TooltipVisibilityController = previewStateSupport.createPreviewState(
        combine(currentEditedState.filterNotNull(), contentSelection.contentSelectionState) { state, selection ->
            val custom = state.colorSelection as? ColorSelectionInfo.Custom
            PreviewingContent(
                colorContent = selection.color.takeIf { state.colorEnabled },
                customColorWhite = custom?.white,
                customColorRGBColor = custom?.toRgbColor(),
                brightness = state.colorIntensity,
                soundContent = selection.sound,
                volume = state.soundIntensity,
            )
        },
        coroutineScope,
    )

    /**
     * The form is built only after the content selection has loaded both a colour and a sound,
     * which is what lets toComponents call requireNotNull on them. mapLatest cancels a build still
     * in progress when a newer state, selection or filter arrives, so a stale list is never
     * emitted after a fresh one.
     */
    private val editFormComponents: Flow<List<EditFormItem>> = combine(
        currentEditedState.filterNotNull(),
        contentSelection.contentSelectionState.filter { it.color != null && it.sound != null },
        colorFilterId,
        soundFilterId,
    ) { state, contentSelectionState, _, _ -> state to contentSelectionState }
        .mapLatest { (state, contentSelectionState) ->
            state.toComponents(contentChoices.first(), contentSelectionState)
        }
        .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * The save button is enabled only while the save state is None. It is therefore disabled while
     * Saving and after Success, and a dialog or error path has to set None again before the user
     * can retry. Loading is always false here because no view state is produced until the
     * components exist.
     */
    override val actions: Flow<EditFormScreenViewState> =
        combine(state, editFormComponents, saveState) { screenState, components, saveStatus ->
            EditFormScreenViewState(
                loading = false,
                saving = saveStatus,
                appBarTitle = StringSource.resource(R.string.edit),
                product = StringSource.literal(product.officialName),
                clearableMessages = screenState.alertMessages.clearableMessages,
                prompts = screenState.alertMessages.prompts,
                components = components,
                navigationEvent = screenState.navigationEvents,
                saveAction = SaveActionButton(
                    saveStatus == SaveState.None,
                    StringSource.resource(R.string.save),
                ) { validateThenSave() },
            )
        }

    /**
     * Seeding runs once per instance. A cancellation is rethrown so the scope can stop normally,
     * and any other failure is only logged.
     */
    init {
        coroutineScope.launch {
            runCatching { seedEditedState() }
                .onFailure { if (it.isCancellation()) throw it }
                .onFailure { AppLogger.error(it) { "Failed to load the single step routine" } }
            // This check runs after seeding succeeds, fails or returns early. The error is shown
            // when nothing was stored, either because loading threw or because the routine was
            // null. A state restored from a saved instance also passes the check.
            if (savedStateHandle.get<InternalEditedState>(KEY_CURRENT_EDITED_STATE) == null) {
                showUnexpectedErrorMessage()
            }
        }
    }

    /**
     * Seeds the state only when no state is stored under the key yet (currentEditedState's getStateFlow
     * puts its null there), so a restored state keeps the user's edits and is not reset to the
     * routine's values. Requested values win over the routine's own.
     */
    private suspend fun seedEditedState() {
        // A state already in the handle comes from a restore and holds the user's unsaved edits,
        // so seeding stops here.
        if (savedStateHandle.get<InternalEditedState>(KEY_CURRENT_EDITED_STATE) != null) return
        // A missing routine leaves the key unset, which makes init show the unexpected error.
        val initialRoutine = initialSingleStepRoutine.first() ?: return
        val routine = initialRoutine as BaseRoutine
        // The choices are needed for the fallback colour and sound when neither the request nor
        // the routine gives one.
        val choices = contentChoices.first()

        // A requested content colour takes precedence over a requested custom colour, then the
        // routine's own colour.
        val requestedColor = requestedInitialValues.get(RoutineField.SelectedColorContent::class)
        val requestedCustomColor = requestedInitialValues.get(RoutineField.SelectedCustomColor::class)
        val routineColor = initialRoutine.colorWithContent
        val routineCustomColor = routineColor.customColor
        val colorSelection = when {
            requestedColor != null -> ColorSelectionInfo.Content(requestedColor.id)
            // A requested custom colour arrives as separate red, green and blue values and is
            // stored as a custom selection.
            requestedCustomColor != null -> ColorSelectionInfo.Custom(
                requestedCustomColor.red,
                requestedCustomColor.green,
                requestedCustomColor.blue,
            )
            // The routine's own custom colour is kept together with its white level, and a missing
            // white level becomes 0u.
            routineColor.content is ColorItem.CustomColor && routineCustomColor != null ->
                ColorSelectionInfo.Custom(routineCustomColor, routineColor.customColorWhite ?: 0u)
            // Any real colour content of the routine is selected by its id.
            !routineColor.content.isNoColor -> ColorSelectionInfo.Content(routineColor.content.id)
            // The default colour is the first colour choice, else the no-colour content.
            else -> ColorSelectionInfo.Content(choices.colors.choices.firstOrNull()?.id ?: routineColor.content.id)
        }
        // Light starts enabled only if a colour was requested or the routine has real colour. For
        // example, a routine with no colour and no request selects the first colour choice in the
        // carousel but keeps light off, so the user sees a ready choice without it being saved.
        val colorEnabled = requestedColor != null || requestedCustomColor != null || !routineColor.content.isNoColor

        // The requested sound comes first, then the routine's own, then the first sound choice.
        val requestedSound = requestedInitialValues.get(RoutineField.SelectedSound::class)
            ?.let { fetchSuperContent.fetchContent(it.id, SoundContent2::class) }
        // The routine's NoSound content counts as no sound, so the chain below falls through to a
        // choice.
        val routineSound = initialRoutine.soundWithContent.content.takeUnless { it is SoundContent2.NoSound }
        // The last fallback is the routine's own sound content, so the chain ends in that content
        // even when it is NoSound and there are no choices.
        val soundContent = requestedSound
            ?: routineSound
            ?: choices.sounds.choices.firstOrNull()?.let { fetchSuperContent.fetchContent(it.id, SoundContent2::class) }
            ?: initialRoutine.soundWithContent.content
        // A sound taken from the first choice or from the routine's NoSound leaves sound disabled.
        // For example, a routine with NoSound and no request selects the first choice but starts
        // with soundEnabled false.
        val soundEnabled = requestedSound != null || routineSound != null

        // The schedule is looked up on the routine as a generic schedule first, then as a
        // scheduled cue, then as a program. It stays null for an unscheduled cue.
        val schedule = (routine as? BaseRoutine.Schedule) ?: (initialRoutine as? AbstractCue.ScheduledCue)?.schedule
            ?: (initialRoutine as? Program2)?.schedule
        // The requested value wins over whether the routine is scheduled. A PROGRAM is always
        // scheduled.
        val scheduled = (
            requestedInitialValues.get(RoutineField.Scheduled::class)?.enabled
                ?: (initialRoutine is AbstractCue.ScheduledCue)
            ) || editPhaseType == EditPhaseType.PROGRAM
        // A requested hour and minute win, then the schedule's time, then the default start time
        // for the routine type.
        val startTime = requestedInitialValues.get(RoutineField.RoutineStartTime::class)
            ?.let { LocalTime(it.hourOfDay, it.minuteOfHour) }
            ?: schedule?.startTime?.time
            ?: defaultStartTime(initialRoutine)
        // The same precedence applies to the days: requested, then the schedule's, then the
        // default days.
        val daysOfWeek = requestedInitialValues.get(RoutineField.Repeat::class)?.daysOfWeek
            ?: schedule?.daysOfWeek?.days
            ?: DaySchedule.default.days
        // A new favorite starts without a name so the default one is suggested.
        val name = if (routineId == null && editPhaseType == EditPhaseType.FAVORITE) null else routine.name

        // Writing the key makes currentEditedState emit, which starts the content selection, the
        // preview and the form.
        savedStateHandle[KEY_CURRENT_EDITED_STATE] = InternalEditedState(
            id = routine.id,
            colorEnabled = colorEnabled,
            colorSelection = colorSelection,
            colorIntensity = requestedInitialValues.get(RoutineField.SelectedBrightness::class)?.brightness
                ?: routineColor.intensity,
            soundEnabled = soundEnabled,
            soundId = soundContent.id,
            soundIntensity = requestedInitialValues.get(RoutineField.SelectedVolume::class)?.volume
                ?: initialRoutine.soundWithContent.volume,
            scheduledEnabled = scheduled,
            startTime = startTime,
            daysOfWeek = daysOfWeek,
            bedtimeFavorite = routine.isSleepScene,
            followByBedtimeFavorite = requestedInitialValues.get(RoutineField.FollowByBedtimeFavorite::class)?.value
                ?: ((initialRoutine as? BaseRoutine.SleepFollowable)?.followBySleepScene == true),
            // Only an explicit true makes the schedule required.
            scheduleIsRequired = requestedInitialValues.get(RoutineField.ScheduleIsRequired::class)?.value == true,
            durationComponentState = durationComponentSupport.createInitialState(soundContent, initialRoutine.duration),
            currentName = name,
        )
    }

    /**
     * stepIndex is not used because there is only one step. An id that cannot be resolved leaves
     * the state unchanged. A resolved id always becomes a content selection, so picking a content
     * colour replaces a custom colour.
     */
    override fun applyColorSelection(colorId: ContentId, stepIndex: Int) {
        updateRoutine { state ->
            fetchSuperContent.fetchContent(colorId, ColorItem::class)?.id
                ?.let { state.copy(colorSelection = ColorSelectionInfo.Content(it)) }
                ?: state
        }
    }

    /**
     * An unresolved sound id leaves the state unchanged, including its duration.
     */
    override fun applySoundSelection(soundId: ContentId, stepIndex: Int) {
        // Switching sound also updates the duration for it; a PROGRAM offers no until-I-tap.
        updateRoutine { state ->
            fetchSuperContent.fetchContent(soundId, SoundContent2::class)?.let { soundContent ->
                state.copy(
                    soundId = soundContent.id,
                    durationComponentState = durationComponentSupport.applyResolvedDuration(
                        soundContent,
                        state.durationComponentState,
                        editPhaseType != EditPhaseType.PROGRAM,
                    ),
                )
            } ?: state
        }
    }

    /**
     * A sleep favorite needs both the FAVORITE phase and the sleep flag. A program with the flag
     * set is not treated as one.
     */
    private fun isSleepFavorite(state: InternalEditedState): Boolean =
        editPhaseType == EditPhaseType.FAVORITE && state.bedtimeFavorite

    /**
     * PROGRAM is checked first, so a program gets the program filter whatever its sleep flag says.
     */
    private fun routineFilter(routine: BaseRoutine.ContentfulRoutine): RoutineFilter = when {
        editPhaseType == EditPhaseType.PROGRAM -> RoutineFilter.PROGRAM
        (routine as BaseRoutine).isSleepScene -> RoutineFilter.SLEEP_FAVORITE
        else -> RoutineFilter.FAVORITE
    }

    /** Sections are listed in display order: hero, sound, light, schedule, then settings. */
    private suspend fun InternalEditedState.toComponents(
        choices: FilterableChoiceContent,
        contentSelectionState: ContentSelectionState,
    ): List<EditFormItem> = buildList {
        // The filter on `editFormComponents` guarantees both values are present.
        val colorContent = requireNotNull(contentSelectionState.color) { "Color content couldn't be loaded" }
        // The state is named so that isSleepFavorite can be called with the receiver inside the
        // builder.
        val soundContent = requireNotNull(contentSelectionState.sound) { "Sound content couldn't be loaded" }
        // The sound carousel always uses step 0. Its toggle flips soundEnabled in the stored state
        // instead of removing the section, and volume is converted between the stored integer and
        // the slider fraction.
        val state = this@toComponents
        // The hero gets null for disabled content, so its title and images follow only what will
        // play.
        add(hero(colorContent.takeIf { colorEnabled }, soundContent.takeIf { soundEnabled }, followByBedtimeFavorite))
        // The sound carousel is added as a group of items, so each part of it becomes its own form
        // item.
        addAll(
            soundHolder.buildSoundCarousel(
                CarouselItemsBuilder.SoundCarouselParams(
                    stepIndex = 0,
                    selectedSoundContent = soundContent,
                    selectedSoundContentSubcategory = contentSelectionState.soundCategoryMetadata,
                    selectedFilterId = soundFilterId.value,
                    optionalDescription = null,
                    volume = intToFraction(soundIntensity),
                    keepPlayingEnabled = false,
                ),
                choices.sounds,
                { soundId: ContentId -> applySoundSelection(soundId, 0) },
                { value: Float -> updateRoutine { it.copy(soundIntensity = toRawValue(value)) } },
                { soundFilterId.value = it },
                soundEnabled,
                { updateRoutine { it.copy(soundEnabled = !it.soundEnabled) } },
                {},
            )
        )
        // The subtitle only explains the section while it is turned off.
        if (!soundEnabled) soundToggleOffText(isSleepFavorite(state))?.let { add(EditFormDescriptionText(it)) }
        // The colour carousel receives the selected sound as well as the colour. Choosing a colour
        // stores the given ColorSelectionInfo as it is, so a custom colour from the carousel is
        // kept, unlike applyColorSelection.
        addAll(
            colorHolder.buildColorCarousel(
                CarouselItemsBuilder.ColorCarouselParams(
                    stepIndex = 0,
                    selectedSoundContent = soundContent,
                    selectedColorContent = colorContent,
                    selectedColorInfo = colorSelection,
                    selectedFilterId = colorFilterId.value,
                    selectFilter = { colorFilterId.value = it },
                    noSelectionText = StringSource.resource(R.string.off),
                    optionalDescription = null,
                    brightnessFraction = intToFraction(colorIntensity),
                    keepPlayingEnabled = false,
                ),
                choices.colors,
                { info: ColorSelectionInfo -> updateRoutine { it.copy(colorSelection = info) } },
                { value: Float -> updateRoutine { it.copy(colorIntensity = toRawValue(value)) } },
                colorEnabled,
                { updateRoutine { it.copy(colorEnabled = !it.colorEnabled) } },
                {},
            )
        )
        // A PROGRAM gets no subtitle here, because lightToggleOffText returns null for it.
        if (!colorEnabled) lightToggleOffText(isSleepFavorite(state))?.let { add(EditFormDescriptionText(it)) }
        // Only a sleep favorite shows the schedule switch. Its time and repeat rows are always
        // added but hidden while scheduling is off.
        if (isSleepFavorite(state)) {
            // The schedule switch comes first so the time and repeat rows follow it in the form.
            add(scheduleComponent(scheduledEnabled))
            add(timeComponent(startTime, scheduledEnabled))
            add(repeatComponent(daysOfWeek, scheduledEnabled))
        }
        // The settings header is added for every routine type, even when a sleep favorite leaves
        // only the follow switch under it.
        add(EditFormHeader(StringSource.resource(R.string.settings)))
        // A sleep favorite hides duration and name; saving keeps its original name.
        if (!isSleepFavorite(state)) {
            // Writes from the picker go through updateRoutine, so the block is applied to the
            // latest stored duration state and not to the one this list was built from. A
            // PROGRAM's picker does not offer until-I-tap.
            add(
                durationComponentSupport.createDurationPicker(
                    soundContent.takeIf { soundEnabled },
                    durationComponentState,
                    { block -> updateRoutine { it.copy(durationComponentState = block(it.durationComponentState)) } },
                    untilITapAllowed = editPhaseType != EditPhaseType.PROGRAM,
                )
            )
            // The name field's default title follows only the enabled content.
            add(nameComponent(currentName, soundContent.takeIf { soundEnabled }, colorContent.takeIf { colorEnabled }))
        }
        // A program has no schedule switch, and its time and repeat rows show only while
        // scheduledEnabled is true, which seeding always sets for a PROGRAM.
        if (editPhaseType == EditPhaseType.PROGRAM) {
            add(timeComponent(startTime, scheduledEnabled))
            add(repeatComponent(daysOfWeek, scheduledEnabled))
        }
        // Follow-by-bedtime is only offered on a FAVORITE that plays a sound for a finite duration.
        if (!durationComponentState.isUntilITapChecked && soundEnabled && editPhaseType == EditPhaseType.FAVORITE) {
            // For example, a favorite with sound on and a 30-minute duration shows the switch,
            // while until-I-tap or sound off hides it.
            add(followByBedtimeComponent(followByBedtimeFavorite))
        }
    }

    /**
     * The sound wins over the colour for the selection text, and with neither enabled it shows the
     * no-sound text.
     */
    private fun hero(color: ColorItem?, sound: SoundContent2?, followByBedtime: Boolean): EditFormHero {
        // Without a colour the background is null and the overlay falls back to a transparent
        // colour image.
        val heroColor = color?.let { modelColorToComposeColor(it) }
        return EditFormHero(
            backgroundColor = heroColor,
            overlayImageSource = color?.let { ImageSource2.fromSource(it.imageUrl) }
                ?: ImageSource2.fromColor(heroColor ?: Color.Transparent),
            circleImageSource = sound?.imageUrl?.let { ImageSource2.fromSource(it) },
            iconImageSource = if (followByBedtime) ImageSource2.fromResource(R.drawable.ic_sleep_scene) else null,
            title = StringSource.resource(if (followByBedtime) R.string.current_sleep else R.string.current),
            selection = when {
                // A sound title is shown even when a colour is also enabled.
                sound != null -> StringSource.literal(sound.title)
                color != null -> StringSource.literal(color.title)
                else -> StringSource.resource(R.string.no_sound)
            },
        )
    }

    /** The sleep-favorite text wins over the routine type; a PROGRAM gets no text. */
    private fun lightToggleOffText(isSleepFavorite: Boolean): StringSource? = when {
        // A sleep favorite is checked first because it is also a FAVORITE and would otherwise get
        // the plain favorite text.
        isSleepFavorite -> StringSource.resource(R.string.edit_sleep_favorite_light_toggle_off_text)
        editPhaseType == EditPhaseType.FAVORITE -> StringSource.resource(R.string.edit_favorite_light_toggle_off_text)
        else -> null
    }

    /**
     * This uses the same order as lightToggleOffText, so a PROGRAM gets no sound subtitle either.
     */
    private fun soundToggleOffText(isSleepFavorite: Boolean): StringSource? = when {
        isSleepFavorite -> StringSource.resource(R.string.edit_sleep_favorite_sound_toggle_off_text)
        editPhaseType == EditPhaseType.FAVORITE -> StringSource.resource(R.string.edit_favorite_sound_toggle_off_text)
        else -> null
    }

    /** The subtitle names the duration after which the sleep scene follows. */
    private fun followByBedtimeComponent(followByBedtimeFavorite: Boolean): EditFormSwitch =
        EditFormSwitch(
            label = StringSource.resource(R.string.follow_by_sleep_scene),
            value = followByBedtimeFavorite,
            onChange = { checked -> updateRoutine { it.copy(followByBedtimeFavorite = checked) } },
        )

    /**
     * The title comes from the sound if it is given, otherwise from the colour; callers pass null
     * for disabled content. With no name set, the field shows that title, which is also the name
     * a save falls back to.
     */
    private fun nameComponent(currentName: String?, soundContent: SoundContent2?, colorContent: ColorItem?): EditFormTextInput {
        // With neither content enabled the default name is an empty string.
        val defaultName = StringSource.literal(soundContent?.title ?: colorContent?.title ?: "")
        return EditFormTextInput(
            label = StringSource.resource(R.string.name),
            currentString = currentName?.let { StringSource.literal(it) } ?: defaultName,
            defaultString = defaultName,
            onChange = { newName -> updateRoutine { it.copy(currentName = newName) } },
        )
    }

    /**
     * show hides the row without removing it. The change handler stores the whole new day list.
     */
    private fun repeatComponent(days: List<Boolean>, show: Boolean): EditFormRepeat =
        EditFormRepeat(show, null, days) { newDaysOfWeek -> updateRoutine { it.copy(daysOfWeek = newDaysOfWeek) } }

    /**
     * The explanatory description is shown only while scheduling is off.
     */
    private fun scheduleComponent(scheduledEnabled: Boolean): EditFormSwitch =
        EditFormSwitch(
            label = StringSource.resource(R.string.schedule),
            value = scheduledEnabled,
            description = if (scheduledEnabled) null else StringSource.resource(R.string.edit_favorite_schedule_toggle_off_text),
            onChange = { enabled -> updateRoutine { it.copy(scheduledEnabled = enabled) } },
        )

    /**
     * The picker gets the hour and minute separately, and a change rebuilds the LocalTime from
     * them.
     */
    private fun timeComponent(startTime: LocalTime, show: Boolean): EditFormTimeSelect =
        EditFormTimeSelect(
            label = StringSource.resource(R.string.time),
            time = StringSource.formatTime(startTime),
            show = show,
            hourOfDay = startTime.hour,
            minOfHour = startTime.minute,
            onChanged = { hour, minute -> updateRoutine { it.copy(startTime = LocalTime(hour, minute)) } },
        )

    /**
     * Continue retries the save allowing the playing routine to stop. Cancel returns the save state
     * to None so the form leaves Saving.
     */
    private fun showRequiresStoppingDialog() {
        // A FAVORITE gets the favorite wording, and a PROGRAM gets the routine wording.
        val text = if (editPhaseType == EditPhaseType.FAVORITE) {
            RoutineInProgressPromptText(
                StringSource.resource(R.string.favorite_in_progress_prompt_title),
                StringSource.resource(R.string.favorite_in_progress_prompt_body),
            )
        } else {
            RoutineInProgressPromptText(
                StringSource.resource(R.string.routine_in_progress_prompt_title),
                StringSource.resource(R.string.routine_in_progress_prompt_body),
            )
        }
        // The prompt is added to the confirmation messages, which reach the view state as prompts.
        confirmationMessages.updateConfirmationMessages {
            add(
                ConfirmationPrompt(
                    message = text.body,
                    title = text.title,
                    buttons = listOf(
                        createConfirmationMessageButtonConfig(text = StringSource.resource(R.string.cta_continue)) {
                            // Continue saves again with forceStop set to true, so createOrReplace
                            // may stop the playing routine this time.
                            saveChanges(true)
                        },
                        createConfirmationMessageButtonConfig(text = StringSource.resource(R.string.cancel)) {
                            // Cancel only sets the save state back to None, which enables the save
                            // button again.
                            saveState.value = SaveState.None
                        },
                    ),
                )
            )
        }
    }

    /**
     * The title defaults to the "oops" text; passing null shows the dialog without a title.
     * Resetting here means every validation or save error leaves the form out of the Saving state.
     */
    private fun showErrorDialog(title: StringSource? = StringSource.resource(R.string.oops), message: StringSource) {
        // The save state is set back before the dialog is added.
        saveState.value = SaveState.None
        // The only button here is OK, with no action, so closing the dialog changes no state.
        confirmationMessages.updateConfirmationMessages {
            add(
                ConfirmationPrompt(
                    message = message,
                    title = title,
                    buttons = listOf(createConfirmationMessageButtonConfig(text = StringSource.resource(R.string.ok))),
                )
            )
        }
    }

    /**
     * The message has an error status, and dismissing it clears every message in the list, not
     * just this one.
     */
    override fun showUnexpectedErrorMessage() {
        confirmationMessages.updateMessages {
            it.add(
                MessageItem2(
                    StringSource.resource(R.string.unexpected_error_body),
                    OperationResult.Status.Error,
                ) { confirmationMessages.updateMessages { it.clear() } }
            )
        }
    }

    /**
     * Builds the saved routine from the edit state. Disabled sound or light is saved as the off
     * content rather than left out; a custom colour is only kept while light is enabled.
     */
    private suspend fun buildEditedRoutine(
        initialRoutine: BaseRoutine.ContentfulRoutine,
        state: InternalEditedState,
    ): BaseRoutine {
        // Content that cannot be fetched throws here, and saveChanges catches that as a failure.
        val soundContent = requireNotNull(
            if (state.soundEnabled) {
                // The enabled sound is resolved from the stored id.
                fetchSuperContent.fetchContent(state.soundId, SoundContent2::class)
            } else {
                // A disabled sound is saved as the no-sound content.
                fetchSuperContent.fetchById(NO_SOUND_ID, SoundContent2::class)
            }
        ) { "Couldn't fetch sound to save favorite" }
        // The same rule applies to light: the selected colour, or the no-colour content when light
        // is off.
        val colorContent = requireNotNull(
            if (state.colorEnabled) {
                // For a custom selection the colour id comes from the selection's color, so a
                // custom colour is also saved with its content item.
                fetchSuperContent.fetchContent(state.colorSelection.color, ColorItem::class)
            } else {
                fetchSuperContent.fetchById(NO_COLOR_ID, ColorItem::class)
            }
        ) { "Couldn't fetch color to save favorite" }
        // Custom RGB and white values are dropped when light is off or the selection is a content
        // colour.
        val custom = (state.colorSelection as? ColorSelectionInfo.Custom)?.takeIf { state.colorEnabled }
        // The same object is used through both types: ContentfulRoutine for the when below,
        // BaseRoutine for its name.
        val routine = initialRoutine as BaseRoutine
        // A sleep favorite always keeps its original name. Otherwise a non-empty edited name is
        // used, then the title of the enabled sound, then of the enabled colour, then of the sound.
        val name = when {
            // The name field is hidden for a sleep favorite, so its stored name is used.
            isSleepFavorite(state) -> routine.name
            // An empty string counts as no name, just like null.
            !state.currentName.isNullOrEmpty() -> state.currentName
            else -> ((if (state.soundEnabled) soundContent else null)
                ?: (if (state.colorEnabled) colorContent else null)
                ?: soundContent).title
        }
        // For example, light off with a custom selection saves the no-colour content at the stored
        // intensity, with null custom values.
        val color = StepColor2(
            content = colorContent,
            intensity = state.colorIntensity,
            customColorWhite = custom?.white,
            customColor = custom?.toRgbColor(),
        )
        // The volume is saved even when sound is off.
        val sound = StepSound2(soundContent, state.soundIntensity)
        // The duration comes straight from the picker state.
        val duration = state.durationComponentState.duration
        // The stored LocalTime is converted with toDateTimeToday for both schedule types.
        val startTime = state.startTime.toDateTimeToday()
        // Only Program2 and AbstractCue can be saved, and any other routine type throws.
        return when (initialRoutine) {
            // A program always gets a schedule, whatever the schedule toggle says.
            is Program2 -> initialRoutine.copy(
                name = name,
                enabled = true,
                colorWithContent = color,
                soundWithContent = sound,
                duration = duration,
                schedule = Program2.TimeData(startTime, null, DaySchedule(state.daysOfWeek)),
            )
            // The schedule toggle picks between the scheduled and unscheduled variants.
            is AbstractCue -> if (state.scheduledEnabled) {
                // Id, active state, display order, MAC address and sleep flag are carried over
                // from the loaded cue, while enabled is always set to true.
                AbstractCue.ScheduledCue(
                    id = initialRoutine.id,
                    name = name,
                    active = initialRoutine.active,
                    enabled = true,
                    displayOrder = initialRoutine.displayOrder,
                    macAddress = initialRoutine.macAddress,
                    isSleepScene = initialRoutine.isSleepScene,
                    followBySleepScene = state.followByBedtimeFavorite,
                    colorWithContent = color,
                    soundWithContent = sound,
                    duration = duration,
                    schedule = AbstractCue.ScheduledCue.TimeData(startTime, null, DaySchedule(state.daysOfWeek)),
                )
            } else {
                // The unscheduled variant has no schedule, so the stored time and days are
                // dropped.
                AbstractCue.UnscheduledCue(
                    id = initialRoutine.id,
                    name = name,
                    active = initialRoutine.active,
                    enabled = true,
                    displayOrder = initialRoutine.displayOrder,
                    macAddress = initialRoutine.macAddress,
                    isSleepScene = initialRoutine.isSleepScene,
                    followBySleepScene = state.followByBedtimeFavorite,
                    colorWithContent = color,
                    soundWithContent = sound,
                    duration = duration,
                )
            }
            else -> error("Not a single step routine: ${routine::class.simpleName}")
        }
    }

    /**
     * Save state is Saving for the whole attempt. Every outcome except SUCCESS sets it back to
     * None.
     */
    private fun saveChanges(forceStop: Boolean = false) {
        // This is launched on the support's scope, so leaving the screen cancels a save still in
        // progress.
        coroutineScope.launch {
            // The Saving state is set again here because Continue in the stopping prompt calls
            // this directly, after the save state was set back to None.
            saveState.value = SaveState.Saving
            runCatching {
                AppLogger.debug { "Saving single step routine" }
                amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                // The shared flow replays the routine it loaded, so this does not fetch again.
                val initialRoutine = requireNotNull(initialSingleStepRoutine.first()) {
                    "Initial favorite should never be null at the point we are trying to save favorite changes."
                }
                // The state read here is the latest stored state, including any updateRoutine
                // writes that finished before this line.
                val state = requireNotNull(currentEditedState.value) { "Can't save if the current edited favorite is null." }
                val editedRoutine = buildEditedRoutine(initialRoutine, state)
                // forceStop is false on a first save and true only from the stopping prompt.
                val result = createOrReplaceObvaLor.createOrReplace(editedRoutine, forceStop)
                AppLogger.debug { "Save result: $result" }
                // Each result other than SUCCESS sets the save state back to None, either directly
                // or through showErrorDialog.
                when (result) {
                    // Success is set only after logging, and it leaves the save button disabled.
                    UpdateResult.SUCCESS -> {
                        logSaved(initialRoutine as BaseRoutine, editedRoutine)
                        saveState.value = SaveState.Success
                    }
                    // The title is null, so this dialog has no title.
                    UpdateResult.OVERLAPPING_STEPS ->
                        showErrorDialog(null, StringSource.resource(R.string.overlapping_steps_message))
                    // The user chooses in the prompt whether to retry with forceStop.
                    UpdateResult.REQUIRES_STOPPING -> {
                        saveState.value = SaveState.None
                        showRequiresStoppingDialog()
                    }
                    else -> {
                        // Any other result is shown as the generic error.
                        saveState.value = SaveState.None
                        showUnexpectedErrorMessage()
                    }
                }
            }.onFailure { failure ->
                if (failure.isCancellation()) throw failure
                // Any exception other than cancellation, including a failed requireNotNull, leaves
                // the form ready for another save.
                saveState.value = SaveState.None
                // The log includes the edited routine id, or the string "null" when there is no
                // state.
                AppLogger.error(
                    failure,
                    true,
                    properties = mapOf("routineId" to currentEditedState.value?.id.toString()),
                ) { "Failed to save single step routine" }
                showUnexpectedErrorMessage()
            }
        }
    }

    /** A positive id is an existing routine; an id of 0 or less is logged as a create. */
    private suspend fun logSaved(initialRoutine: BaseRoutine, editedRoutine: BaseRoutine) {
        // For example, an edited routine with id 12 is logged as EDIT, and one with id 0 as
        // CREATE.
        val editMode = if (editedRoutine.id > 0L) EditMode.EDIT else EditMode.CREATE
        // Changed fields are computed only for a program and are null for a cue.
        val changedFields = (editedRoutine as? Program2)?.changedProgramFields(initialRoutine as? Program2)
        logRoutineSaved.logRoutine(editedRoutine, editMode, changedFields, editPhaseType)
    }

    /**
     * The mutex serialises updates, so each block sees the state written by the previous one. A
     * null state stays null, and the block is not run.
     */
    private fun updateRoutine(block: suspend (InternalEditedState) -> InternalEditedState) {
        // Each change runs in its own coroutine, so callers return before the state is written.
        coroutineScope.launch {
            // Without the lock, two changes could read the same old state and the second write
            // would lose the first one's change.
            mutex.withLock {
                // Assigning the key is what makes currentEditedState emit the new value.
                savedStateHandle[KEY_CURRENT_EDITED_STATE] = currentEditedState.first()?.let { block(it) }
            }
        }
    }

    /**
     * The checks run in order: content, then days, then a required schedule. The first failing
     * check shows its dialog and stops the save.
     */
    private fun validateThenSave() {
        // Main.immediate runs the block at once when already on the main thread, so Saving is set
        // before the next frame.
        coroutineScope.launch(Dispatchers.Main.immediate) {
            // Setting Saving here disables the save button while validating, and showErrorDialog
            // sets None again on failure.
            saveState.value = SaveState.Saving
            val state = currentEditedState.value
            // A null state fails every check below. For example, sound off with light on gives
            // hasContent true.
            val hasContent = state?.let { it.soundEnabled || it.colorEnabled } == true
            // An unscheduled routine needs no days; a scheduled one needs at least one day.
            val hasDays = state?.let { !it.scheduledEnabled || it.daysOfWeek.contains(true) } == true
            // This is true only when the state was seeded with a required schedule that is now
            // switched off.
            val missingSchedule = state?.let { it.scheduleIsRequired && !it.scheduledEnabled } == true
            // Construction already throws in editRoutineSource for any other phase type, so an
            // instance only ever reaches the FAVORITE or PROGRAM branch.
            val noDaysMessage = when (editPhaseType) {
                EditPhaseType.FAVORITE -> StringSource.resource(R.string.you_forgot_days_sleep)
                EditPhaseType.PROGRAM -> StringSource.resource(R.string.select_one_day_before_saving)
                else -> error("incorrect phase type for EditSingeStepRoutine $editPhaseType")
            }
            // For example, with sound and light both off the content dialog is shown, even if the
            // days are also empty.
            if (!hasContent) {
                showErrorDialog(message = StringSource.resource(R.string.light_or_sound_required))
            } else if (!hasDays) {
                showErrorDialog(message = noDaysMessage)
            } else if (missingSchedule) {
                showErrorDialog(message = StringSource.resource(R.string.you_forgot_schedule))
            } else {
                saveChanges()
            }
        }
    }

    /**
     * The key is shared by the state flow, seeding, updates and the restore check, so all of them
     * read the same stored entry.
     */
    companion object {
        private const val KEY_CURRENT_EDITED_STATE = "currentEditedState"

        /** The no-sound and no-colour content, saved for a channel that is off. */
        private const val NO_SOUND_ID = 19998L
        private const val NO_COLOR_ID = 9998L
    }
}

/** Only FAVORITE and PROGRAM are single-step types. */
private fun editRoutineSource(editPhaseType: EditPhaseType): EditStepType = when (editPhaseType) {
    // The mapping is one to one, and any other phase type throws during construction.
    EditPhaseType.FAVORITE -> EditStepType.FAVORITE
    EditPhaseType.PROGRAM -> EditStepType.PROGRAM
    else -> error("Not a SingleStepRoutine Type $editPhaseType")
}

/** Start time offered when none is set: 20:00 for a favorite, 12:00 for a program. */
private fun defaultStartTime(routine: BaseRoutine.ContentfulRoutine): LocalTime = when (routine) {
    is Program2 -> LocalTime(12, 0)
    else -> LocalTime(20, 0)
}
