/*
 * Copies a step with color intensity set to progress, passing the old content item to
 * setOrResetContentItem.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.lib.domain.model.data.Step

fun Step.withBrightness(progress: Int): Step =
    copy(
        color = color
            .copy(intensity = progress)
            .also { it.setOrResetContentItem(color.contentItem) }
    )
