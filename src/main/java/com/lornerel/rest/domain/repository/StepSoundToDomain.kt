/*
 * Rebuilds a step's sound from content fetched by the sound's id: unless already linked to it,
 * non-null duration, soundUrl and until replace its own, then setOrResetContentItem receives that
 * content.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step

internal suspend fun ScheduledRoutinesRepository.stepSoundToDomain(step: Step): Sound {
    val sound = step.sound

    // A null result with a null contentItem counts as linked, keeping the sound unchanged.
    val soundFromCache = contentRepository.fetchContentBySuspend(sound.id)
    // Sounds already linked to the fetched content keep their own values
    val newValuesSound = if (soundFromCache?.id == sound.contentItem?.id) {
        sound
    } else {
        sound.copy(
            duration = soundFromCache?.duration ?: sound.duration,
            url = soundFromCache?.soundUrl ?: sound.url,
            until = soundFromCache?.until ?: sound.until
        )
    }

    return newValuesSound.setOrResetContentItem(soundFromCache)
}
