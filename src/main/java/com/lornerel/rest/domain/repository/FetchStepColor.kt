/*
 * Resolves only a step's color, with the same rule as the color branch of fetchScheduledStep. A
 * non-custom color whose attached item id differs takes the fetched duration, RGB value, white and
 * until values.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Step

suspend fun fetchStepColor(
    step: Step, repository: ScheduledRoutinesRepository
): Color {
    return repository.contentRepository.fetchContentBySuspend(step.color.id).let {
        if (!step.color.isCustomColor() && step.color.contentItem?.id != it?.id) {
            step.color.copy(
                duration = (it?.duration ?: step.color.duration),
                color = (it?.rgbColor?.value ?: step.color.color),
                white = (it?.white ?: step.color.white),
                until = (it?.until ?: step.color.until)
            )
        } else {
            // On either branch, the fetched item, even if null, then goes to
            // setOrResetContentItem.
            step.color
        }.setOrResetContentItem(it)
    }
}
