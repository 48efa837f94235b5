/*
 * Copies a step with sound volume set to progress, passing the old content item to
 * setOrResetContentItem.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.lib.domain.model.data.Step

fun Step.withVolume(progress: Int): Step =
    copy(
        sound = sound
            .copy(volume = progress)
            .also { it.setOrResetContentItem(sound.contentItem) }
    )
