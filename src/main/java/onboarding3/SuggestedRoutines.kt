/*
 * Groups suggested audio-light combos for the unwind, sleep and morning routine phases.
 */
package onboarding3

import app.sounds.AudioLightCombo

internal data class SuggestedRoutines(
    val unwind: List<AudioLightCombo>,
    val sleep: List<AudioLightCombo>,
    val morningMoment: List<AudioLightCombo>,
)
