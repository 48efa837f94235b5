/*
 * Enriches each step's color and sound with content details fetched through the supplied loader,
 * keyed by each part's id. Inside one step, the color and sound loads run concurrently. Each
 * loaded item is merged into its part and then passed to setOrResetContentItem.
 */
package com.lornerel.lib.domain.model.data

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.content.stepType
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Null when the sound has no content item or that item has no type.
 */
val Sound.stepType
    get() = contentItem?.type?.stepType

suspend inline fun List<Step>.mergeInContentDetails(
    crossinline loadFunction: suspend (Long) -> ContentItem?,
): List<Step> =
    this.map { step ->
        coroutineScope {
            val color = async {
                val colorDetails = loadFunction(step.color.id)

                var color = step.color
                // Custom colors keep their own values. Otherwise fields are copied only when the
                // loaded id differs from the attached item's id. A null load still differs from an
                // attached item, but every field then falls back to its current value.
                if (!color.isCustomColor() && colorDetails?.id != color.contentItem?.id) {
                    color = color.copy(
                        duration = colorDetails?.duration ?: color.duration,
                        color = colorDetails?.rgbColor?.value ?: color.color,
                        white = colorDetails?.white ?: color.white,
                        until = colorDetails?.until ?: color.until
                    )
                }
                color.setOrResetContentItem(colorDetails)
            }


            val sound = async {
                val soundDetails = loadFunction(step.sound.id)

                var sound = step.sound
                // Unlike the color branch, there is no custom exemption here.
                if (soundDetails?.id != sound.contentItem?.id) {
                    sound = sound.copy(
                        duration = soundDetails?.duration ?: sound.duration,
                        url = soundDetails?.soundUrl ?: sound.url,
                        until = soundDetails?.until ?: sound.until
                    )
                }
                sound.setOrResetContentItem(soundDetails)
            }

            // coroutineScope returns only after both awaits, so steps are processed one at a time
            // and keep their order.
            step.copy(color = color.await(), sound = sound.await())
        }
    }
