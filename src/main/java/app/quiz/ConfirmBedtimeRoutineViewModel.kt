/*
 * Builds the three timeline rows shown when confirming a bedtime routine, one per BedtimeStepType,
 * from the routine parameters. getRoutineSteps passes each step's sound id, color id and subtitle
 * to createZalteLioAsync. That method looks both items up through fetchSuperContent and hands them
 * to buildZalteLio, which produces a RestoreZalteLioRowState. Enum ordinals decide which row is
 * first and which is last.
 */
package app.quiz

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import app.bedtime.RestoreZalteLioRowState
import app.bedtime.RestoreZalteLioRowState.LineStyle
import app.content.usecase.FetchSuperContent
import app.routine.ui.durationTextOrNull
import app.theme.Dimensions
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.lornerel.rest.R
import com.lornerel.rest.feature.quiz.RoutinesOverviewParams
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * View model for the Confirm Bedtime Routine screen.
 */
internal class ConfirmBedtimeRoutineViewModel(
    private val application: Application,
    private val params: RoutinesOverviewParams,
    private val fetchSuperContent: FetchSuperContent,
    private val formatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT),
) : ViewModel() {

    /**
     * Throws if hour is outside 0..23 or min is outside 0..59. With the default short localized
     * formatter, hour 7 and min 5 render as "7:05 AM" in a US English locale.
     */
    private fun formatTime(hour: Int, min: Int): String = LocalTime.of(hour, min)
        .format(formatter)

    /**
     * Looks up the sound and the color concurrently, each only when its id is non-null, then waits
     * for both before building the row. A null id leaves that item null, and buildZalteLio treats
     * it as not chosen.
     */
    private suspend fun createZalteLioAsync(
        stepIndex: Int,
        lastIndex: Int,
        soundContentId: Long?,
        colorContentId: Long?,
        durationText: StringSource?,
        stepType: BedtimeStepType,
    ): Deferred<RestoreZalteLioRowState> {
        return coroutineScope {
            async {
                val soundDeferred = soundContentId?.let { async { fetchSound(it) } }
                val colorDeferred = colorContentId?.let { async { fetchColor(it) } }
                val sound = soundDeferred?.await()
                val color = colorDeferred?.await()
                buildZalteLio(
                    context = application,
                    isLast = stepIndex == lastIndex,
                    isFirst = stepIndex == 0,
                    defaultStepName = application.getString(stepLabelResId(stepType)),
                    durationText = durationText,
                    sound = sound,
                    color = color,
                )
            }
        }
    }

    /**
     * When this returns null, buildZalteLio treats the color as not chosen.
     */
    private suspend fun fetchColor(id: Long): ColorItem? {
        return fetchSuperContent.fetchById(id, ColorItem::class)
    }

    private suspend fun fetchSound(id: Long): SoundContent2? {
        return fetchSuperContent.fetchById(id, SoundContent2::class)
    }

    /**
     * Wraps the text from durationTextOrNull as a literal, or returns null when that call yields
     * none, so the row shows no duration.
     */
    private fun formatDurationText(context: Context, durationSeconds: Int?): StringSource? {
        val durationText = durationTextOrNull(context, false, durationSeconds)
        return durationText?.let { StringSource.literal(it) }
    }

    private fun buildZalteLio(
        context: Context,
        isLast: Boolean,
        isFirst: Boolean,
        defaultStepName: String,
        durationText: StringSource?,
        sound: SoundContent2?,
        color: ColorItem?,
    ): RestoreZalteLioRowState {
        // Rows are joined by connector lines. With three steps, index 0 gets no line above, index
        // 2 gets no line below, and the middle row keeps both.
        val lineStyle = if (isFirst) LineStyle.GONE else LineStyle.ENABLED
        val lineBelowStyle = if (isLast) LineStyle.GONE else LineStyle.ENABLED
        // Step content falls back from the sound title to the color title, then to the "none
        // selected" string. The membership decoration follows only the sound's isPremium flag and
        // is false when there is no sound.
        return RestoreZalteLioRowState(
            lineAbove = lineStyle,
            lineBelow = lineBelowStyle,
            rowEnabled = true,
            circleWidth = Dimensions.dp64,
            durationText = durationText,
            stepName = StringSource.literal(defaultStepName),
            stepContent = StringSource.literal(
                sound?.title ?: color?.title ?: context.getString(R.string.none_selected),
            ),
            showMembershipDecoration = sound?.isPremium ?: false,
            colorImage = color?.let { colorContent -> ImageSource2.fromSource(colorContent.imageUrl) },
            soundImage = sound?.let { soundContent -> ImageSource2.fromSource(soundContent.imageUrl) },
        )
    }

    suspend fun getRoutineSteps(): List<RestoreZalteLioRowState> {
        return coroutineScope {
            // lastIndex is 2 for the three enum values, and each stepIndex below is the matching
            // ordinal, so reordering the enum changes which rows lose their outer lines.
            val lastIndex = BedtimeStepType.values().lastIndex
            // Subtitles differ per step. Wind-down shows WindDownTimeouts.timeoutSeconds as a
            // duration, sleep passes a null duration, and wake shows the alarm time. Each subtitle
            // is null when its params are missing.
            val stepsDeferred = listOf(
                /**
                 * Wind-down step
                 */
                createZalteLioAsync(
                    stepIndex = BedtimeStepType.UNWIND.ordinal,
                    lastIndex = lastIndex,
                    soundContentId = params.windDownParams?.soundId,
                    colorContentId = params.windDownParams?.colorId,
                    durationText = if (params.windDownParams != null) formatDurationText(application, WindDownTimeouts.timeoutSeconds) else null,
                    stepType = BedtimeStepType.UNWIND,
                ),
                /**
                 * Sleep step
                 */
                createZalteLioAsync(
                    stepIndex = BedtimeStepType.SLEEP.ordinal,
                    lastIndex = lastIndex,
                    soundContentId = params.sleepSoundId,
                    colorContentId = null,
                    durationText = if (params.sleepSoundId != null) formatDurationText(application, null) else null,
                    stepType = BedtimeStepType.SLEEP,
                ),
                /**
                 * Wake-up step
                 */
                createZalteLioAsync(
                    stepIndex = BedtimeStepType.WAKE.ordinal,
                    lastIndex = lastIndex,
                    soundContentId = params.sunriseAlarmParams?.sunriseAlarmSoundId,
                    colorContentId = params.sunriseAlarmParams?.sunriseAlarmColorId,
                    durationText = params.sunriseAlarmParams?.let { StringSource.literal(formatTime(it.sunriseAlarmTimeHour, it.sunriseAlarmTimeMin)) },
                    stepType = BedtimeStepType.WAKE,
                ),
            )
            // Results come back in list order: UNWIND, SLEEP, WAKE. awaitAll throws if any step's
            // lookup fails.
            stepsDeferred.awaitAll()
        }
    }

    /**
     * The when has no else branch, so a new BedtimeStepType will not compile until it gets a label
     * here.
     */
    private fun stepLabelResId(stepType: BedtimeStepType): Int {
        return when (stepType) {
            BedtimeStepType.UNWIND -> R.string.bedtime_step_unwind
            BedtimeStepType.SLEEP -> R.string.bedtime_step_sleep
            BedtimeStepType.WAKE -> R.string.wake_up
        }
    }
}
