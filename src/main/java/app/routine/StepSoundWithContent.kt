package app.routine

import co.vallenor.rest.domain.model.Sound2

/**
 * triggerOnDevice defaults to true, as it does on the color side.
 */
data class StepSoundWithContent(val content: Sound2, val volume: Int = defaultVolume, val dayOffset: Int? = null, val triggerOnDevice: Boolean = true)
