/*
 * Builds the rows shown when confirming a bedtime routine, one each for unwinding, sleeping and
 * waking, from the choices held in the routine params. getRoutineSteps works out each row's sound
 * id, color id and time text from the params and hands them to createZalteLioAsync. That method
 * fetches the sound and color content and passes them to buildZalteLioState, which forms a
 * RestoreZalteLioRowState. A row's position decides which connector lines show. The rows come back
 * as one list in unwind, sleep, wake order.
 */
package com.lornerel.rest.feature.quiz.viewModel

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.usecase.content.FetchSuperContent
import com.lornerel.rest.R
import com.lornerel.rest.feature.quiz.RoutinesOverviewParams
import com.lornerel.rest.feature.remote.restore.composables.RestoreZalteLioRowState
import durations.formatDurationText
import images.fileImageNameOnly
import theme.Dimens
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class ConfirmBedtimeRoutineViewModel(
    private val application: Application,
    private val params: RoutinesOverviewParams,
    private val fetchSuperContent: FetchSuperContent,
    private val formatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT),
) : ViewModel() {

    /**
     * Formats a stored hour and minute in the locale's short time style, so 7 and 30 may give 7:30
     * AM; LocalTime.of throws if the hour is outside 0–23 or the minute outside 0–59.
     */
    private fun formatTime(hour: Int, min: Int): String =
        LocalTime.of(hour, min).format(formatter)

    // The enclosing coroutineScope only returns once the step has been built.
    private suspend fun createZalteLioAsync(
        index: Int,
        lastStepIndex: Int,
        soundId: Long?,
        colorId: Long?,
        durationText: StringSource?,
        zalteLioType: ConfirmZalteLioType,
    ): Deferred<RestoreZalteLioRowState> {
        return coroutineScope {
            async {
                // Sound and color are fetched concurrently; a null id skips its fetch and leaves
                // that value null.
                val soundJob = soundId?.let { async { fetchSound(it) } }
                val colorJob = colorId?.let { async { fetchColor(it) } }

                val sound = soundJob?.await()
                val color = colorJob?.await()

                val isLast = index == lastStepIndex
                val isFirst = index == 0

                val stepName = application.getString(zalteLioType.stepLabelRes)

                buildZalteLioState(
                    context = application,
                    isLast = isLast,
                    isFirst = isFirst,
                    defaultStepName = stepName,
                    durationText = durationText,
                    sound = sound,
                    color = color
                )
            }
        }
    }

    /**
     * Details show the sound title when a sound was found, else the color title, else the
     * none_selected string; with no sound, shouldHaveSound is false and there is no banner image.
     */
    private fun buildZalteLioState(
        context: Context,
        isLast: Boolean,
        isFirst: Boolean,
        defaultStepName: String,
        durationText: StringSource?,
        sound: SoundContent2?,
        color: ColorItem?
    ): RestoreZalteLioRowState {
        // With three step types lastStepIndex is 2, so the row at index 0 hides its start line,
        // the row at index 2 hides its end line, and the row at index 1 keeps both.
        return RestoreZalteLioRowState(
            infinityStart = if (isFirst) RestoreZalteLioRowState.LineState.GONE else RestoreZalteLioRowState.LineState.ENABLED,
            diamondEnd = if (isLast) RestoreZalteLioRowState.LineState.GONE else RestoreZalteLioRowState.LineState.ENABLED,
            showDiamonds = true,
            spacing = Dimens.stepSpacing,
            timeText = durationText,
            stepName = StringSource.literal(defaultStepName),
            stepDetails = StringSource.literal(
                sound?.title
                    ?: if (color != null) color.title else context.getString(R.string.none_selected)
            ),
            shouldHaveSound = (sound?.isAvailable == true),
            bannerColorSource = color?.run { ImageSource.fileImageNameOnly(this.imageName) },
            bannerImageSource = sound?.run { ImageSource.fileImageNameOnly(this.imageName) },
        )
    }

    /**
     * Either fetch may return null, and buildZalteLioState then falls back to the other title or
     * the none-selected text.
     */
    private suspend fun fetchColor(id: Long): ColorItem? {
        return fetchSuperContent(id, ColorItem::class)
    }

    private suspend fun fetchSound(id: Long): SoundContent2? {
        return fetchSuperContent(id, SoundContent2::class)
    }

    /**
     * Returns null when formatDurationText yields null, which leaves the row with no time text.
     */
    private fun formatDuration(context: Context, durationSeconds: Int?): StringSource? {
        return formatDurationText(context, false, durationSeconds)?.let {
            StringSource.literal(it)
        }
    }

    /**
     * The when has no else branch, so every ConfirmZalteLioType entry must be mapped here for the
     * code to compile.
     */
    private val ConfirmZalteLioType.stepLabelRes: Int
        get() = when (this) {
            ConfirmZalteLioType.UNWIND -> R.string.bedtime_step_unwind
            ConfirmZalteLioType.SLEEP -> R.string.bedtime_step_sleep
            ConfirmZalteLioType.WAKE -> R.string.wake
        }

    suspend fun getRoutineSteps() =
        coroutineScope {
            // The row at this index is treated as last and gets no end line.
            val lastStepIndex = ConfirmZalteLioType.entries.lastIndex

            // Each createZalteLioAsync call returns only after its row is built, so the three rows
            // are built one after another; each type's ordinal sets the row's position.
            val unwindStepDeferred = createZalteLioAsync(
                index = ConfirmZalteLioType.UNWIND.ordinal,
                lastStepIndex = lastStepIndex,
                soundId = params.windDownParams?.soundId,
                colorId = params.windDownParams?.colorId,
                durationText = params.windDownParams?.let {
                    // The unwind time text is the default light duration, and it is shown only
                    // when wind-down params exist.
                    formatDuration(application, LightContent.defaultDurationSeconds)
                },
                zalteLioType = ConfirmZalteLioType.UNWIND,
            )

            val sleepStepDeferred = createZalteLioAsync(
                index = ConfirmZalteLioType.SLEEP.ordinal,
                lastStepIndex = lastStepIndex,
                soundId = params.sleepSoundId,
                colorId = null,
                durationText = params.sleepSoundId?.let {
                    // The sleep row gets a duration formatted from null, and only when a sleep
                    // sound was chosen.
                    formatDuration(application, null)
                },
                zalteLioType = ConfirmZalteLioType.SLEEP,
            )

            val wakeStepDeferred = createZalteLioAsync(
                index = ConfirmZalteLioType.WAKE.ordinal,
                lastStepIndex = lastStepIndex,
                soundId = params.sunriseAlarmParams?.sunriseAlarmSoundId,
                colorId = params.sunriseAlarmParams?.sunriseAlarmColorId,
                durationText = params.sunriseAlarmParams?.run {
                    // The wake row shows the alarm's clock time rather than a duration.
                    StringSource.literal(formatTime(sunriseAlarmTimeHour, sunriseAlarmTimeMin))
                },
                zalteLioType = ConfirmZalteLioType.WAKE,
            )

            // awaitAll returns results in the order given, so the list is unwind, sleep, wake.
            listOf(
                unwindStepDeferred,
                sleepStepDeferred,
                wakeStepDeferred,
            ).awaitAll()
        }
}
