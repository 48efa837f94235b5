/*
 * Maps Sound between the domain and API models. Going out, Until becomes its value string; coming
 * back, a null until falls back to Until.DURATION and a null duration becomes 0.
 */
package com.lornerel.lib.api.model

import com.lornerel.lib.domain.model.data.Until
import com.lornerel.lib.domain.model.data.Sound as DomSound

fun DomSound.toAPI() = Sound(
    id = id,
    url = url,
    volume = volume,
    until = until.value,
    duration = duration,
    ignoreVolume = ignoreVolume
)

fun Sound.toDomain() = DomSound(id = id,
    url = url,
    volume = volume,
    until = Until.from(until ?: Until.DURATION.value),
    duration = duration ?: 0,
    ignoreVolume = ignoreVolume)
