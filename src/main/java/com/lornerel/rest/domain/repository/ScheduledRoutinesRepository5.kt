package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Step
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// Resolves the step's color and sound concurrently
private suspend fun ScheduledRoutinesRepository.resolveStep5(step: Step): Step =
    coroutineScope {
        // Both lookups start before either is awaited, so they run at the same time. If one
        // throws, coroutineScope cancels the other and rethrows here.
        val color = async { resolveColor5(step) }
        val sound = async { resolveSound5(step) }
        step.copy(color = color.await(), sound = sound.await())
    }

/**
 * A custom color keeps its own values, but the fetch still runs and its result is still applied.
 * Values are copied only when the fetched id differs from the attached one; two nulls count as
 * equal. Fields the fetched item lacks keep their current values.
 */
private suspend fun ScheduledRoutinesRepository.resolveColor5(step: Step): Color {
    // Get the color from the step
    val color = step.color
    // Fetch the content item from the repository
    val contentItem = contentRepository.fetchContentBySuspend(color.id)
    // Keep the color, or copy it with the fetched content item's properties
    val nColor = when {
        // If the color is a custom color, return the color
        color.isCustomColor() -> color
        // If the fetched content item has the same id as the color's content item, return the color
        contentItem?.id == color.contentItem?.id -> color
        // Otherwise, return a new color with the content item's properties
        else -> color.copy(
            duration = contentItem?.duration ?: color.duration,
            color = contentItem?.rgbColor?.value ?: color.color,
            white = contentItem?.white ?: color.white,
            until = contentItem?.until ?: color.until
        )
    }
    // Return the new color with the content item set or reset
    return nColor.setOrResetContentItem(contentItem)
}

/**
 * Sounds have no custom case, so a differing fetched id always refreshes url, duration and until.
 */
private suspend fun ScheduledRoutinesRepository.resolveSound5(step: Step): Sound {
    // Get the sound from the step
    val sound = step.sound
    // Fetch the content item from the repository
    val soundContentItem = contentRepository.fetchContentBySuspend(sound.id)
    // Keep the sound, or copy it with the fetched content item's properties
    val nSound = when {
        // If the fetched content item has the same id as the sound's content item, return the sound
        soundContentItem?.id == sound.contentItem?.id -> sound
        // Otherwise, return a new sound with the content item's properties
        else -> sound.copy(
            url = soundContentItem?.soundUrl ?: sound.url,
            duration = soundContentItem?.duration ?: sound.duration,
            until = soundContentItem?.until ?: sound.until
        )
    }
    // Return the new sound with the content item set or reset
    return nSound.setOrResetContentItem(soundContentItem)
}
