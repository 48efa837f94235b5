package com.lornerel.rest.feature.quizV2.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import co.vallenor.android.utils.extensions.getString
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.R
import com.lornerel.rest.domain.usecase.content.ContentItemImpl
import com.lornerel.rest.domain.usecase.content.IContentItem
import com.lornerel.rest.feature.quizV2.BedtimeRoutineOverviewParams
import com.lornerel.rest.ui.model.ZalteLio
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * ViewModel for managing bedtime routine overview data and state.
 *
 * Collects the routine steps from the user's quiz selections and turns them
 * into displayable ZalteLio models.
 *
 * @param application Application context for accessing resources
 * @param params The user's selected bedtime routine preferences
 * @param contentRepository Repository for fetching content items
 */
class BedtimeRoutineOverviewViewModel(
    application: Application,
    private val params: BedtimeRoutineOverviewParams,
    private val contentRepository: ContentRepository
) : AndroidViewModel(application) {

    /**
     * Collects and transforms all routine steps based on user quiz selections:
     * - Reading light: color content 229 when the reading light is enabled
     * - Wind down: the user's wind down sound and color
     * - Sleep sound: the user's sleep sound
     *
     * The steps are loaded concurrently using async/await via ContentRepository.
     *
     * Each ZalteLio merges data from:
     * - Sound content: Provides title and audio playback data
     * - Color content: Provides colors
     *
     * @return A map of ZalteLioType to ZalteLio combining sound and color data for each step
     */
    internal suspend fun getRoutineSteps(): Map<ZalteLioType, ZalteLio> = coroutineScope {
        // Create deferred tasks for concurrent execution
        // Each step loads content based on user's selections from the quiz
        val deferredTasks = mapOf(
            // Reading Light step: reading light color configuration, if selected
            ZalteLioType.READING_LIGHT to createZalteLioAsync(
                soundId = null,
                colorId = if (params.readingLight) 229L else null,
                durationSeconds = ReadingLightConfig.DURATION_S,
                zalteLioType = ZalteLioType.READING_LIGHT
            ),
            // Wind Down step: user's wind down sound and wind down color
            ZalteLioType.WIND_DOWN to createZalteLioAsync(
                soundId = params.windDownSoundId,
                colorId = params.windDownColorId,
                durationSeconds = null,
                zalteLioType = ZalteLioType.WIND_DOWN
            ),
            // Sleep Sound step: user's sleep sound (no color)
            ZalteLioType.SLEEP_SOUND to createZalteLioAsync(
                soundId = params.sleepSoundId,
                colorId = null,
                durationSeconds = 0,
                zalteLioType = ZalteLioType.SLEEP_SOUND
            )
        )

        // Await all deferred tasks
        deferredTasks.mapValues { (_, deferred) -> deferred.await() }
    }


    /**
     * Fetches content by ID and wraps it as an IContentItem.
     *
     * @param contentId The ID of the content to fetch
     * @return Wrapped IContentItem or null if not found
     */
    private suspend fun fetchWrappedContent(contentId: Long): IContentItem? {
        // Null from the repository, such as for an unknown id, stays null and is not wrapped.
        // Callers treat that the same as a skipped id.
        return contentRepository.fetchContentBySuspend(contentId)?.let { content ->
            ContentItemImpl(content)
        }
    }

    /**
     * Creates an async deferred composition of sound and color data with step name and translatable fallback title.
     *
     * @param soundId The ID of the sound item to fetch, or null to skip
     * @param colorId The ID of the color item to fetch, or null to skip
     * @param durationSeconds Optional duration in seconds for the step
     * @return A Deferred containing ZalteLio with composed color data from both items
     */
    private suspend fun createZalteLioAsync(soundId:Long?,  colorId: Long?, durationSeconds: Int? = null, zalteLioType: ZalteLioType): Deferred<ZalteLio> = coroutineScope {
        async {
            // Fetch sound and color items concurrently
            val soundItemDeferred = soundId?.let { async {
                // The sound and color fetches for one step run as sibling children, so a failure
                // in either cancels the other and fails this step.
                fetchWrappedContent(it)
            } }
            val colorItemDeferred = colorId?.let { async {
                fetchWrappedContent(it)
            } }

            // A null id leaves its Deferred null, so the item here is null without any fetch.
            val soundItem = soundItemDeferred?.await()
            val colorItem = colorItemDeferred?.await()
            // The sound title wins over the color title. When neither item exists, or neither was
            // found, the localized "no step" title is used, filled in with the step name. For
            // example, with the reading light off, both ids are null, so that step shows this
            // fallback.
            val fallbackName = soundItem?.title ?: colorItem?.title
            val stepName = getString(getStepNameResourceId(zalteLioType))
            // The string resource must accept one format argument, which is the step name.
            val finalFallbackTitle = fallbackName ?: getApplication<Application>().getString(R.string.quiz_routine_confirm_no_step_title, stepName)

            // Use factory method that properly combines colors from color items with step name
            ZalteLio.fromContentItems(colorItem, soundItem, stepName, finalFallbackTitle, 0, durationSeconds)
        }
    }

    /**
     * Maps ZalteLioType to the appropriate string resource ID for step names.
     *
     * @param stepType The type of routine step
     * @return The string resource ID for the step name
     */
    private fun getStepNameResourceId(stepType: ZalteLioType): Int {
        // Because this when has no else branch, it must list every ZalteLioType. A new step
        // type needs its own string here before this will compile.
        return when (stepType) {
            ZalteLioType.WIND_DOWN -> R.string.wind_down
            ZalteLioType.SLEEP_SOUND -> R.string.sleep_sound
            ZalteLioType.READING_LIGHT -> R.string.reading_light
        }
    }
}
