package com.lornerel.lib.domain.model.data

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.rgbColor
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Color and sound load concurrently in one scope, so a failure in either load cancels the other
 * and is rethrown here.
 */
internal suspend inline fun Step.mergeInContentDetails(
    crossinline loadFunction: suspend (Long) -> ContentItem?
): Step = coroutineScope {
    val step = this@mergeInContentDetails
    val mergedColor = async {
        var stepColor = step.color
        val item = loadFunction(stepColor.id)
        // Custom colors keep their own values; other colors take over the loaded item's details
        if (!stepColor.isCustomColor() && item?.id != stepColor.contentItem?.id) {
            stepColor = stepColor.copy(
                duration = item?.duration ?: stepColor.duration,
                color = item?.rgbColor?.value ?: stepColor.color,
                white = item?.white ?: stepColor.white,
                until = item?.until ?: stepColor.until
            )
        }
        stepColor.setOrResetContentItem(item)
    }
    val mergedSound = async {
        var stepSound = step.sound
        val item = loadFunction(stepSound.id)
        // Fields are refreshed only when the loaded item differs from the attached one.
        // Null-valued item fields keep the sound's existing values.
        if (item?.id != stepSound.contentItem?.id) {
            stepSound = stepSound.copy(
                url = item?.soundUrl ?: stepSound.url,
                duration = item?.duration ?: stepSound.duration,
                until = item?.until ?: stepSound.until
            )
        }
        stepSound.setOrResetContentItem(item)
    }
    step.copy(color = mergedColor.await(), sound = mergedSound.await())
}

/**
 * Steps are merged one after another, in list order.
 */
internal suspend fun List<Step>.mergeInContentItemDetails(
    loadFunction: suspend (Long) -> ContentItem?
): List<Step> = map { step ->
    step.mergeInContentDetails(loadFunction)
}
