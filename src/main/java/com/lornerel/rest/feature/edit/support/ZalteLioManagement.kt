/*
 * Provides helpers for the edit screen. They merge the screen's flows into one EditViewState,
 * build confirmation prompts, pick a duration label, and map form and phase types. They also turn
 * an InternalEditedStepState into a Step2. toStep resolves the sound first, falling back to the
 * default sound id when sound is off, because a fixed-length wind-down sound forces an indefinite
 * step duration. It then resolves the color, and both lookups go through ContentSelectionState.
 */
package com.lornerel.rest.feature.edit.support

import editform.ComponentList
import app.editform.EditFormItem
import app.common.PlaybackDuration
import lighting.Volume
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ChannelType
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.domain.model.data.StepType
import app.notification.InlineNotificationType
import com.lornerel.rest.composables.cloud9.button.Cloud9OutlinedButtonOptions
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.feature.edit.ActionConfig
import com.lornerel.rest.feature.edit.EditNavigationEvent
import com.lornerel.rest.feature.edit.EditViewState
import com.lornerel.rest.feature.edit.SavingStatus
import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.edit.support.componentSupport.ColorDescriptorMapper
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import app.device.settings.ContentSelectionState
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import cloudbutton.CloudButtonOptions
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.Step2
import strings.PluralResIds
import strings.StringResIds
import sharedstrings.ResourceStrings
import app.ui5.ConsumableEvent

/**
 * Thirty minutes is converted to whole seconds, so this holds FiniteDuration(1800).
 */
internal val defaultDuration = PlaybackDuration.FiniteDuration(30.toDuration(DurationUnit.MINUTES).inWholeSeconds.toInt())

/**
 * Resolves the selected color through loadColor and throws IllegalArgumentException when the
 * loader returns null, so callers need a loader that can always produce content.
 */
private suspend fun createColorWithContent(
    lightDurationOverrideSecs: Int,
    untilITap: Boolean,
    colorSelection: ColorSelectionInfo,
    intensity: Int,
    loadColor: suspend (ContentId) -> ColorItem?
): StepColor2 {
    val content = loadColor(colorSelection.colorId)
        ?: throw IllegalArgumentException("Color content couldn't be found for ${colorSelection.colorId}")

    // Only a Custom selection carries a white value and custom settings; any other selection
    // leaves ambientColor and customColorSettings null.
    val custom = colorSelection as? ColorSelectionInfo.Custom
    val ambientColor = custom?.white
    val colorSettings = custom?.let { ColorDescriptorMapper.toColorSettings(it) }

    // The override applies only when the content is a ColorSeries and until-I-tap is on; with secs
    // 600 that gives FiniteDuration(600), and in every other case it is null.
    val lightDurationOverrideValue = (content as? ColorItem.ColorSeries)?.takeIf { untilITap }?.let {
        PlaybackDuration.FiniteDuration(lightDurationOverrideSecs)
    }

    return StepColor2(
        color = content,
        intensity,
        ambientColor = ambientColor,
        customColorSettings = colorSettings,
        lightDurationOverride = lightDurationOverrideValue
    )
}
/**
 * Resolves the sound through loadSound and throws IllegalArgumentException when nothing is found,
 * in the same way as the color builder.
 */
private suspend fun createSoundWithContent(
    soundId: Long,
    intensity: Int,
    triggerOnDevice: Boolean,
    loadSound: suspend (Long) -> SoundContent2?
): StepSound2 {
    val content = loadSound(soundId)
        ?: throw IllegalArgumentException("Sound Content couldn't be found for $soundId")
    return StepSound2(
        sound = content,
        intensity,
        triggerOnDevice = triggerOnDevice
    )
}

/**
 * combine emits nothing until each of the four flows has emitted once, then rebuilds the whole
 * state on every later emission from any of them; isLoading is always false here.
 */
fun combineViewState(
    navigationEventsFlow: Flow<ConsumableEvent<EditNavigationEvent>>,
    editFormComponentsFlow: Flow<List<EditFormItem>>,
    savingStatusFlow: Flow<SavingStatus>,
    formStateFlow: Flow<FormState>,
    requestPreview: () -> Unit,
    productName: String,
    appBarTitle: StringSource,
    checkAndSaveChanges: () -> Unit
): Flow<EditViewState> = combine(
    navigationEventsFlow,
    editFormComponentsFlow,
    savingStatusFlow,
    formStateFlow,
) { effectEvent, formComponents, savingStatus, formState ->
    EditViewState(
        isLoading = false,
        savingStatus = savingStatus,
        appBarTitle = appBarTitle,
        subtitle = StringSource.literal(productName),
        messages = formState.config.messages,
        prompts = formState.config.prompts,
        components = formComponents,
        effect = effectEvent,
        buttonInfo = ComponentList(
            listOf(
                ComponentList.Item.OutlinedButton(
                    CloudButtonOptions(
                        text = StringSource.resource(StringResIds.preview),
                        type = Cloud9OutlinedButtonOptions.Type.Primary,
                        onClick = requestPreview,
                    )
                )
            )
        ),
        saveButtonConfig = ActionConfig(
            isLoading = savingStatus == SavingStatus.Loading,
            text = StringSource.resource(ResourceStrings.save),
            onExecute = checkAndSaveChanges
        ),
    )
}

/**
 * The confirm button is always added first as PRIMARY; passing a null onCancel yields a
 * single-button prompt and leaves cancelButtonTitle unused.
 */
fun confirmPrompt(
    title: StringSource,
    message: StringSource,
    confirmButtonTitle: StringSource = StringSource.resource(StringResIds.confirm),
    cancelButtonTitle: StringSource = StringSource.resource(StringResIds.cancel),
    onConfirm: (PromptConfig) -> Unit,
    onCancel: ((PromptConfig) -> Unit)?,
): PromptConfig {
    val buttons = buildList {
        add(PromptConfig.ButtonConfig(Prompt.ButtonType.PRIMARY, confirmButtonTitle, onConfirm))
        if (onCancel != null) {
            add(PromptConfig.ButtonConfig(Prompt.ButtonType.SECONDARY_DARK, cancelButtonTitle, onCancel))
        }
    }

    return PromptConfig(
        body = message,
        title = title,
        promptButtons = buttons,
    )
}

/**
 * A fixed-length wind-down sound takes priority over the color branch; with neither a sound nor a
 * lit ColorSeries, the result is null.
 */
internal fun selectedDuration(
    sound: SoundContent2?,
    color: ColorItem,
    step: InternalEditedStepState,
    editPhaseType: EditPhaseType
): StringSource? = if (sound is SoundContent2.WindDownChannel && sound.channelType == ChannelType.FixedLength) {
    // inWholeMinutes truncates, so lengthSeconds 1800 gives 30 and 90 gives 1; the count selects
    // the plural form and is also the format argument.
    val fixedDuration = sound.lengthSeconds.toDuration(DurationUnit.SECONDS).inWholeMinutes
    StringSource.plural(PluralResIds.fixedSoundLength, fixedDuration.toInt(), fixedDuration)
} else if (color is ColorItem.ColorSeries && step.lightEnabled) {
    // With until-I-tap checked the light override seconds are shown, otherwise the step duration
    // seconds.
    val duration =
        if (step.durationComponentState.isUntilITapChecked) step.lightDurationOverrideSeconds.toDuration(DurationUnit.SECONDS)
        else step.durationComponentState.stepDurationSeconds.toDuration(DurationUnit.SECONDS)
    val courselyMeasuredDuration =
        StringSource.duration(duration, StringSource.DurationFormat.NarrowFormat)
    // An indefinite color gives null in SLEEP and UNWIND, while any other phase gets an empty
    // string rather than null.
    when (editPhaseType) {
        EditPhaseType.SLEEP -> if (color.isIndefinite) null else StringSource.resource(StringResIds.sleepLightDuration, courselyMeasuredDuration)
        EditPhaseType.UNWIND -> if (color.isIndefinite) null else StringSource.resource(StringResIds.unwindLightDuration, courselyMeasuredDuration)
        else -> StringSource.empty()
    }
} else {
    null
}

/**
 * Only morning routine steps get an inline notification; every other form type returns null.
 */
internal fun EditFormType.inlineNotification(): InlineNotificationType? = when (this) {
    EditFormType.MORNING_ROUTINE_STEP -> InlineNotificationType.EDIT_MORNING_MOMENT_GETTING_STARTED
    EditFormType.BEDTIME_ROUTINE_STEP,
    EditFormType.BEDTIME_ROUTINE_STEP_CORE,
    EditFormType.WAKE,
    EditFormType.CUE,
    EditFormType.ALARM,
    EditFormType.SLEEP,
    EditFormType.FLEX -> null
}

// True only for CORE steps of the bedtime routine.
fun EditFormType.isCoreBedtimeStep(): Boolean = when (this) {
    EditFormType.BEDTIME_ROUTINE_STEP_CORE -> true

    EditFormType.MORNING_ROUTINE_STEP,
    EditFormType.BEDTIME_ROUTINE_STEP,
    EditFormType.WAKE,
    EditFormType.CUE,
    EditFormType.ALARM,
    EditFormType.SLEEP,
    EditFormType.FLEX -> false
}

/**
 * Builds the step with sound before color because the step duration depends on whether the
 * resolved sound has a fixed length. Both loaders return the pre-onboarding item only when its id
 * matches the requested one, otherwise the fallback. If that fallback is null, the builders throw.
 */
internal suspend fun InternalEditedStepState.toStep(stepType: StepType, contentSelectionState: ContentSelectionState): Step2 {
    val soundContent = createSoundWithContent(
        soundId = ContentIdConverter.toLong(soundIdOrDefault(soundId, soundEnabled)),
        intensity = Volume(volume),
        triggerOnDevice = !keepPlayingSoundEnabled,
        loadSound = { id ->
            contentSelectionState.preOnboardingSound
                ?.takeIf { preOnboardingSound -> preOnboardingSound.id?.let { ContentIdConverter.toLong(it) } == id }
                ?: contentSelectionState.fallbackSound
        }
    )
    // A fixed-length wind-down sound sets the step to IndefiniteDuration, so the duration
    // component is ignored.
    val hasFixedLength = soundContent.sound.let { it is SoundContent2.WindDownChannel && it.channelType == ChannelType.FixedLength }
    return Step2(
        name = name,
        enabled = true,
        colorContent = createColorWithContent(
            lightDurationOverrideSecs = lightDurationOverrideSeconds,
            untilITap = durationComponentState.isUntilITapChecked,
            colorSelection = if (lightEnabled) colorSelection else ColorSelectionInfo.Content(ColorItem.CW_Basic_C2),
            intensity = Volume(brightness),
            loadColor = { id ->
                contentSelectionState.preOnboardingColor
                    ?.takeIf { preOnboardingColor -> preOnboardingColor.id?.let { ContentIdConverter.matches(it, id) } == true }
                    ?: contentSelectionState.fallbackColor
            }
        ),
        soundContent = soundContent,
        duration = if (hasFixedLength) PlaybackDuration.IndefiniteDuration else durationComponentState.toDuration(),
        stepType = stepType
    )
}

/**
 * A disabled sound or a null id both fall back to SoundContent2.defaultContentId().
 */
private fun soundIdOrDefault(soundId: ContentId?, soundEnabled: Boolean): ContentId =
    if (soundEnabled) {
        soundId
    } else {
        null
    } ?: SoundContent2.defaultContentId()

/**
 * MORNING_ROUTINE maps to UNWIND like UNWIND itself; CUE, ALARM and KID throw
 * IllegalStateException through error, so callers must not pass them.
 */
fun EditPhaseType.stepType(): StepType = when (this) {
    EditPhaseType.SLEEP -> StepType.SLEEP
    EditPhaseType.UNWIND -> StepType.UNWIND
    EditPhaseType.MORNING_ROUTINE -> StepType.UNWIND
    EditPhaseType.CUE,
    EditPhaseType.ALARM,
    EditPhaseType.KID -> error("Unsupported stepType for phase $name")
}
