/*
 * Builds the bedtime routine overview by turning optional sound and color content ids into one
 * Step2 for each of three step types. getRoutineSteps is the entry point: it calls
 * createZalteLioAsync once per type with ids taken from params, then awaits each Deferred into a
 * map keyed by ZalteLioType. Content comes from ContentRepository via fetchWrappedContent, and
 * step names come from string resources resolved through the application context.
 */
package com.lornerel.rest.feature.quiz.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import co.vallenor.android.utils.extensions.getStringForStep
import co.vallenor.rest.domain.model.IContentItem
import co.vallenor.rest.domain.repository.ContentRepository
import co.vallenor.rest.usecase.restoreClassic.RestoreClassicDuration
import com.lornerel.rest.R
import com.lornerel.rest.feature.quiz.BedtimeRoutineOverviewParams
import contentmapping.toContentItem
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import app.routine.Step2

class BedtimeRoutineOverviewViewModel(
    application: Application,
    private val params: BedtimeRoutineOverviewParams,
    private val contentRepository: ContentRepository
) : AndroidViewModel(application) {

    /**
     * The when has no else branch, so adding a ZalteLioType constant stops this from compiling
     * until a branch is added.
     */
    private fun ZalteLioType.stepTitleResId(): Int = when (this) {
        ZalteLioType.WIND_DOWN -> R.string.wind_down
        ZalteLioType.SLEEP_SOUND -> R.string.sleep_sound
        ZalteLioType.READING_LIGHT -> R.string.reading_light
    }

    /**
     * coroutineScope returns only after its inner async finishes, so the returned Deferred is
     * already complete. Inside it, the sound and color fetches run concurrently, and a null id
     * skips that fetch and leaves its content null.
     */
    private suspend fun createZalteLioAsync(
        soundId: Long?,
        colorId: Long?,
        durationSeconds: Int?,
        zalteLioType: ZalteLioType
    ): Deferred<Step2> = coroutineScope {        async {
            val soundDeferred = soundId?.let { soundId ->
                async { fetchWrappedContent(soundId) }
            }

            // Start color fetch if colorId exists
            val colorDeferred = colorId?.let { colorId ->
                async { fetchWrappedContent(colorId) }
            }

            // Await both results
            val sound = soundDeferred?.await()
            val color = colorDeferred?.await()

            // The sound title wins over the color title. If neither item was fetched or both
            // titles are null, the formatted fallback below is used.
            val stepTitle = sound?.title ?: color?.title

            // Resolve the display name of the step type
            val routineTitle = getStringForStep(zalteLioType.stepTitleResId())

            // Use the content title or fall back to the default format
            val title = stepTitle ?: getApplication<Application>().getString(
                R.string.quiz_routine_confirm_no_step_title,
                routineTitle
            )

            // Delay is always 0. Duration is passed through as given: null for wind down and 0 for
            // sleep sound.
            Step2.create(
                contentColor = color,
                contentSound = sound,
                routineTitle = routineTitle,
                stepTitle = title,
                delay = 0,
                duration = durationSeconds
            )
        }
    }

    /**
     * Yields null when the repository has no content for the id.
     */
    private suspend fun fetchWrappedContent(contentId: Long): IContentItem? =
        contentRepository.getContent(contentId)?.toContentItem()

    /**
     * mapOf keeps insertion order, and mapValues keeps it too. Reading light gets only a color,
     * and only when params.readingLight is true. Sleep sound gets only a sound. A failing fetch
     * throws out of this scope, so no map is returned.
     */
    suspend fun getRoutineSteps(): Map<ZalteLioType, Step2> = coroutineScope {
        // Define the requested step types and their content ids
        val allRequestedItems = mapOf<ZalteLioType, Deferred<Step2>>(
            ZalteLioType.READING_LIGHT to createZalteLioAsync(
                null,
                // Reading light color content id
                if (params.readingLight) 229L else null,
                RestoreClassicDuration.seconds(),
                ZalteLioType.READING_LIGHT
            ),
            ZalteLioType.WIND_DOWN to createZalteLioAsync(
                params.windDownSoundId,
                params.windDownColorId,
                null,
                ZalteLioType.WIND_DOWN
            ),
            ZalteLioType.SLEEP_SOUND to createZalteLioAsync(
                params.sleepSoundId,
                null,
                0,
                ZalteLioType.SLEEP_SOUND
            )
        )

        // Await all and map them in one go
        allRequestedItems.mapValues { (_, deferred) ->
            deferred.await()
        }
    }
}
