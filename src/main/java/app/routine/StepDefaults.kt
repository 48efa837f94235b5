package app.routine

import app.common.PlaybackDuration

/**
 * Groups a step's name, color, sound and duration with separate enabled, sound and light flags.
 */
data class StepDefaults(val stepName: String?, val enabled: Boolean, val stepColorWithContent: StepColor2, val stepSoundWithContent: StepSound2, val stepDuration: PlaybackDuration, val soundEnabled: Boolean, val lightEnabled: Boolean)
