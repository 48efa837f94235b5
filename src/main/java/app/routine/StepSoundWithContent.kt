/*
 * Holds a step's sound content, a volume defaulting to defaultVolume and an optional day offset.
 */
package app.routine

import co.vallenor.rest.domain.model.SoundContent2

data class StepSound2(val content: SoundContent2, val volume: Int = defaultVolume, val dayOffset: Int? = null, val triggerOnDevice: Boolean = true)
