/*
 * Builds a default enabled basic step, named by the caller, from two content items fetched
 * concurrently from the content repository (one for its color, one for its sound) plus fixed
 * brightness and volume levels. Both fetches run as children of one coroutine scope. So invoke
 * returns only after both finish, and a missing or failing item aborts the whole call.
 */
package com.lornerel.rest.domain.usecase.obvalor

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.lib.domain.model.data.Until
import com.lornerel.lib.domain.model.data.getIntensityByPercentage
import com.lornerel.lib.domain.model.data.getVolumeByPercentage
import com.lornerel.lib.domain.repository.ContentRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Fetch default [Step]
 *
 * @param contentRepository Content repository
 * @return [Step]
 */
class GetDefaultBedtimeZalteLio(
    private val contentRepository: ContentRepository
) {

    /**
     * Fixed content ids and levels shared by every step this class builds; the levels come from
     * the lib helpers applied to fractions, 0.05 for brightness and 0.2 for volume.
     */
    companion object {
        // Default night color and brightness parameters
        private const val ROUTINE_DEFAULT_COLOR_ID = 206L
        private val ROUTINE_DEFAULT_BRIGHTNESS = getIntensityByPercentage(0.05f)
        private val ROUTINE_DEFAULT_VOLUME = getVolumeByPercentage(0.2f)
        private const val ROUTINE_DEFAULT_SOUND_ID = 10040L
    }

    suspend operator fun invoke(stepName: String): Step {
        return coroutineScope {

            // Both async jobs start before either await, so the two fetches overlap instead of
            // running one after another.
            val defaultColorContentJob = async {
                contentRepository.fetchContentBySuspend(ROUTINE_DEFAULT_COLOR_ID)
            }
            val defaultSoundContentJob = async {
                contentRepository.fetchContentBySuspend(ROUTINE_DEFAULT_SOUND_ID)
            }

            // A null result makes requireNotNull throw IllegalArgumentException; thrown inside
            // coroutineScope, it also cancels the sound fetch if that is still running.
            val defaultColor = requireNotNull(defaultColorContentJob.await()) {
                "Default color not found, can't create new step entry"
            }

            val defaultSound = requireNotNull(defaultSoundContentJob.await()) {
                "Default sound not found, can't create new step entry"
            }

            // The step is basic, enabled and lasts indefinitely. A color with no RGB value falls
            // back to 0.
            Step(
                type = StepType.BASIC,
                name = stepName,
                enabled = true,
                color = Color(
                    id = defaultColor.id,
                    until = Until.INDEFINITE,
                    intensity = ROUTINE_DEFAULT_BRIGHTNESS,
                    color = defaultColor.rgbColor?.value ?: 0,
                    white = defaultColor.white
                ).setOrResetContentItem(defaultColor),
                sound = Sound(
                    id = defaultSound.id,
                    url = defaultSound.soundUrl,
                    volume = ROUTINE_DEFAULT_VOLUME,
                    until = Until.INDEFINITE
                ).setOrResetContentItem(defaultSound)
            )
        }
    }
}
