/*
 * Builds the three bedtime routine steps (reading light, wind-down and sleep sound) for the quiz
 * overview, each from optional sound and color content fetched by id. getRoutineSteps takes each
 * step's ids and duration from the params and hands them to createZalteLioAsync, which loads the
 * content, picks a title and wraps it all in a ZalteLio. A null id leaves that content null
 * instead of failing.
 */
package app.quiz

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.alarm.restore.AlarmDefaults
import app.api.ContentLibraryRepository
import app.mapper.toDataItem
import app.routine.ui.ZalteLio
import app.ui6.loadString
import co.vallenor.rest.domain.model.Preset2
import com.lornerel.rest.R
import com.lornerel.rest.feature.quiz.BedtimeRoutineOverviewParams
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal class BedtimeRoutineOverviewViewModel(
    application: Application,
    private val params: BedtimeRoutineOverviewParams,
    private val contentRepository: ContentLibraryRepository
) : AndroidViewModel(application) {

    /**
     * The when has no else branch, so a new QuizItem value will not compile until it gets a title
     * string here.
     */
    private fun stepTitleResId(stepType: QuizItem): Int {
        return when (stepType) {
            QuizItem.WIND_DOWN -> R.string.wind_down
            QuizItem.SLEEP_SOUND -> R.string.sleep_sound
            QuizItem.READING_LIGHT -> R.string.reading_light
        }
    }

    private suspend fun fetchWrappedContent(id: Long): Preset2? =
        contentRepository.getContentById(id)?.toDataItem()

    private suspend fun createZalteLioAsync(
        soundId: Long?,
        colorId: Long?,
        durationSeconds: Int?,
        zalteLioType: QuizItem,
    ): Deferred<ZalteLio> = coroutineScope {
        // coroutineScope waits for this child, so the returned Deferred is already complete. The
        // sound and color lookups run concurrently with each other, but the three steps are built
        // one after another.
        async {
            val soundDeferred = soundId?.let { async { fetchWrappedContent(it) } }
            val colorDeferred = colorId?.let { async { fetchWrappedContent(it) } }

            val sound = soundDeferred?.await()
            val color = colorDeferred?.await()
            val stepTitle = loadString(stepTitleResId(zalteLioType))

            ZalteLio.create(
                color = color,
                sound = sound,
                stepTitle = stepTitle,
                stepName = sound?.title ?: color?.title ?: getApplication<Application>()
                    .getString(R.string.quiz_routine_confirm_no_step_title, stepTitle),
                index = 0,
                stepDuration = durationSeconds
            )
        }
    }

    suspend fun getRoutineSteps(): Map<QuizItem, ZalteLio> = coroutineScope {
        // mapOf keeps insertion order and mapValues preserves it, so the result iterates as
        // reading light, wind-down, sleep sound.
        mapOf(
            QuizItem.READING_LIGHT to createZalteLioAsync(
                soundId = null,
                // fixed content id used for the reading light color
                colorId = if (params.readingLight) 229L else null,
                durationSeconds = AlarmDefaults.snoozeSeconds,
                zalteLioType = QuizItem.READING_LIGHT
            ),
            QuizItem.WIND_DOWN to createZalteLioAsync(
                soundId = params.windDownSoundId,
                colorId = params.windDownColorId,
                durationSeconds = null,
                zalteLioType = QuizItem.WIND_DOWN
            ),
            QuizItem.SLEEP_SOUND to createZalteLioAsync(
                soundId = params.sleepSoundId,
                colorId = null,
                durationSeconds = 0,
                zalteLioType = QuizItem.SLEEP_SOUND
            )
        ).mapValues { it.value.await() }
    }
}
