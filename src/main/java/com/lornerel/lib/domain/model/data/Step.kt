/*
 * A step whose type follows its sound's linked content item when there is one.
 */
package com.lornerel.lib.domain.model.data

data class Step(
    val type: StepType,
    val name: String?,
    val enabled: Boolean,
    val color: Color,
    val sound: Sound
) {
    /**
     * Keeps the old type if the new sound gives none.
     */
    fun getWithUpdatedSound(sound: Sound): Step {
        val stepType = sound.getStepType()
        return this.copy(
            type = stepType ?: type,
            sound = sound
        )
    }

    fun getTypeFromSound(): StepType {
        return sound.getStepType() ?: type
    }
}
