/*
 * Describes one routine step for display: its position, names, optional color and sound content,
 * levels, duration and flags; create builds one from a color and sound preset pair.
 */
package app.routine.ui

import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.stepType
import app.routine.StepType

data class ZalteLio(
    val index: Int,
    val stepName: String? = null,
    val stepTitle: String? = null,
    val color: ZalteLioContent? = null,
    val sound: ZalteLioContent? = null,
    val colorIntensity: Int,
    val soundVolume: Int,
    val durationSeconds: Int? = null,
    val isMix: Boolean = false,
    val type: StepType?,
    val isEnabled: Boolean = false,
    val isPremium: Boolean = false,
    val canEditDuration: Boolean? = null,
) {
    companion object {
        fun create(
            color: Preset2?,
            sound: Preset2?,
            stepName: String,
            stepTitle: String,
            index: Int,
            stepDuration: Int?
        ): ZalteLio {
            // A zero, negative or null duration becomes null, so 0 and -5 both mean no duration.
            val safeDuration = stepDuration?.takeIf { it > 0 }
            // Intensity and volume start at zero here; the premium, type and mix values come only
            // from the sound preset and fall back to false or null when it is absent.
            return ZalteLio(
                index = index,
                stepName = stepName,
                stepTitle = stepTitle,
                color = color?.fromRoutineItem(),
                sound = sound?.fromRoutineItem(),
                soundVolume = 0,
                colorIntensity = 0,
                durationSeconds = safeDuration,
                isEnabled = true,
                isPremium = sound?.isPublic?.not() ?: false,
                type = sound?.type?.stepType,
                isMix = sound?.isFavorite ?: false,
            )
        }
    }
}
