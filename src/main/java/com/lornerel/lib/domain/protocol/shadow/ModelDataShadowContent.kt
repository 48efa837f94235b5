package com.lornerel.lib.domain.protocol.shadow

import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound

/**
 * Maps a routine step's Sound into the shadow's SoundContent.
 */
fun Sound.toSoundContent(): SoundContent =
    SoundContent(
        id = id,
        volume = volume,
        url = url,
        _until = until.value,
        duration = duration,
        ignoreVolume = ignoreVolume,
    )

/**
 * Maps a routine step's Color into the shadow's ColorContent; the packed color splits into its
 * red, green and blue channels.
 */
fun Color.toColorContent(): ColorContent =
    ColorContent(
        id = id,
        intensity = intensity,
        until = until.value,
        duration = duration,
        red = android.graphics.Color.red(color),
        blue = android.graphics.Color.blue(color),
        green = android.graphics.Color.green(color),
        white = white,
    )
