package com.lornerel.rest.feature.remote.viewModel

import app.common.DaySchedule
import app.common.PlaybackDuration
import app.core.formatTime
import app.util.kotlin.minus
import app.util.kotlin.nextDateTimeAfter
import app.editform.EditFormHero
import app.editform.EditFormItem
import app.device.settings.EditFormScreenViewState
import app.device.settings.SaveActionButton
import app.device.settings.SaveState
import app.content.usecase.FetchSuperContent
import app.routine.Alarm
import app.routine.StepColor2
import app.routine.StepSound2
import app.sounds.FilterableChoiceContent
import app.ui5.ConsumableEvent
import app.ui5.ImageSource2
import app.ui5.OperationResult
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.isSleepContentId
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.rest.R
import prompt.Alert
import kotlin.time.Duration.Companion.seconds

/**
 * Loading is always false here. The save button is enabled only when savingStatus is
 * SaveState.None, so any other save state blocks repeated taps.
 */
fun createScreenState(
    navigationEvent: ConsumableEvent<ViewEvent>?,
    components: List<EditFormItem>,
    savingStatus: SaveState,
    clearableMessages: List<OperationResult>,
    confirmationMessages: List<Alert>,
    appBarTitle: StringSource,
    productName: String,
    onSaveClick: () -> Unit
): EditFormScreenViewState = EditFormScreenViewState(
    loading = false,
    saving = savingStatus,
    appBarTitle = appBarTitle,
    product = StringSource.literal(productName),
    clearableMessages = clearableMessages,
    prompts = confirmationMessages,
    components = components,
    navigationEvent = navigationEvent,
    previewButtonText = StringSource.resource(R.string.preview_on, productName),
    saveAction = SaveActionButton(
        enabled = savingStatus == SaveState.None,
        text = StringSource.resource(R.string.save),
        onClick = onSaveClick
    )
)

/**
 * The overlay falls back to noColor's image when no colour is chosen. The selection text prefers
 * the colour title, then the sound title, then the none-selected resource.
 */
fun createSunriseColor(
    color: ColorItem?,
    sound: SoundContent2?,
    noColor: ColorItem
): EditFormHero = EditFormHero(
    overlayImageSource = ImageSource2.fromSource(color?.imageUrl ?: noColor.imageUrl),
    // The sound image appears only when a sound is present.
    circleImageSource = sound?.imageUrl?.let { ImageSource2.fromSource(it) },
    title = StringSource.resource(R.string.current),
    selection = if (color != null) StringSource.literal(color.title) else if (sound != null) StringSource.literal(sound.title) else StringSource.resource(
        R.string.none_selected
    )
)

private suspend fun createAlarmSound(
    soundId: Long,
    intensity: Int,
    loadSound: suspend (Long) -> SoundContent2?
): StepSound2 = requireNotNull(loadSound(soundId)) { "Sound Content couldn't be found for $soundId" }
    .let { content -> StepSound2(content = content, volume = intensity) }

/**
 * Sunrise fields, sound and schedule come from the edited state. Both content loads are suspend
 * calls that throw when the content is not found.
 */
internal suspend fun InternalEditedAlarmState.toDomain(
    initialAlarm: Alarm,
    fetchSuperContent: FetchSuperContent
): Alarm = Alarm(
    id = id,
    name = initialAlarm.name,
    active = initialAlarm.active,
    enabled = initialAlarm.enabled,
    sunriseEnabled = sunriseEnabled,
    sunriseColor = createSunriseColorWithContent(sunriseColorSelectionInfo.color, sunriseIntensity) {
        fetchSuperContent.fetchContent(it, ColorItem::class)
    }.let { color ->
        // A custom colour keeps its own rgb and white next to the custom colour item.
        val custom = sunriseColorSelectionInfo as? ColorSelectionInfo.Custom
        if (custom != null) color.copy(customColor = custom.toRgbColor(), customColorWhite = custom.white) else color
    },
    sunriseDuration = sunriseDurationSeconds,
    alarmSound = createAlarmSound(alarmSoundId(alarmSoundId, soundEnabled), alarmSoundIntensity) {
        fetchSuperContent.fetchById(it, SoundContent2::class)
    },
    alarmSoundDuration = PlaybackDuration.FiniteDuration(alarmSoundDurationSeconds),
    macAddress = initialAlarm.macAddress,
    schedule = Alarm.TimeData(
        startTime = startTime.nextDateTimeAfter(),
        daysOfWeek = DaySchedule(daysOfWeek)
    )
)

/**
 * Works like createAlarmSound but for colours: a null load throws, and otherwise the colour is
 * wrapped with the sunrise intensity.
 */
private suspend fun createSunriseColorWithContent(
    colorId: ContentId,
    intensity: Int,
    loadColor: suspend (ContentId) -> ColorItem?
): StepColor2 = requireNotNull(loadColor(colorId)) { "Color content couldn't be found for $colorId" }
    .let { color -> StepColor2(content = color, intensity = intensity) }

/**
 * inWholeMinutes truncates, so 90 seconds shows as 1 minute.
 */
internal fun InternalEditedAlarmState.sunriseDurationTitle(): StringSource = StringSource.resource(
    R.string.sunrise_duration_time,
    sunriseDurationSeconds.seconds.inWholeMinutes.toInt()
)

/**
 * Shows when the sunrise begins, which is the alarm time minus the sunrise duration; for example,
 * a 07:00 alarm with 1800 seconds gives 06:30.
 */
internal fun InternalEditedAlarmState.sunriseMessage(): StringSource {
    return StringSource.resource(
        R.string.sunrise_gradually_brighten_message,
        StringSource.formatTime(startTime.minus(sunriseDurationSeconds.toLong().seconds))
    )
}

/**
 * soundEnabled is false when the stored sound has the default id. The colour becomes
 * ColorSelectionInfo.Custom only when the content is a CustomColor and a customColor is stored,
 * with white defaulting to 0u; otherwise only the content id is kept.
 */
internal fun Alarm.toEditedAlarmState(contentChoices: FilterableChoiceContent): InternalEditedAlarmState =
    InternalEditedAlarmState(
        id = id,
        soundEnabled = !alarmSound.content.hasDefaultId(),
        sunriseEnabled = sunriseEnabled,
        sunriseColorSelectionInfo = sunriseColor.customColor
            ?.takeIf { sunriseColor.content is ColorItem.CustomColor }
            ?.let { ColorSelectionInfo.Custom(it, sunriseColor.customColorWhite ?: 0u) }
            ?: ColorSelectionInfo.Content(sunriseColor.content.id),
        sunriseIntensity = sunriseColor.intensity,
        sunriseDurationSeconds = sunriseDuration,
        // Sleep content is not a valid alarm sound: fall back to the first available sound, then to a fixed sound id
        alarmSoundId = (if (alarmSound.content.id.isSleepContentId()) {
            null
        } else {
            // Whichever id is picked is passed through resolvedHatchId, and 10028 is used when no
            // id is left or it resolves to null.
            alarmSound.content.id
        }
            ?: contentChoices.soundList.firstOrNull()?.id)?.resolvedHatchId() ?: 10028L,
        alarmSoundIntensity = alarmSound.volume,
        startTime = startTime.time,
        daysOfWeek = daysOfWeek.days,
        alarmSoundDurationSeconds = alarmSoundDuration.seconds,
        // The duration editor always starts closed.
        isDurationBeingEdited = false
    )

// A disabled alarm sound is stored with the fixed sound id 19998
private fun alarmSoundId(id: Long, soundEnabled: Boolean): Long = (if (soundEnabled) id else null) ?: 19998L
