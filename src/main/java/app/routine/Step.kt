/*
 * Describes one routine step, pairing its color and sound settings with a playback duration and
 * step type.
 */
package app.routine

import app.common.PlaybackDuration
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2

data class Step2(val name: String?, val id: Long = -1, val enabled: Boolean, val colorWithContent: StepColor2, val soundWithContent: StepSound2, val duration: PlaybackDuration, val stepType: StepType) {

    fun colorContent(): ColorItem = colorWithContent.content

    /**
     * Only finite durations carry seconds, so a 90-second step gives 90, while indefinite and
     * track-end steps give 0.
     */
    fun durationValue(): Int = (duration as? PlaybackDuration.FiniteDuration)?.seconds ?: 0

    fun soundContent(): SoundContent2 = soundWithContent.content
}
