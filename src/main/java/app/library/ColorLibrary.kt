/*
 * Maps playback and color metadata models to UI types: a play result becomes a routine result, and
 * color metadata becomes a clickable library item.
 */
package app.library

import app.content.playback.PlayColor.PlayResult
import app.home.items.ColorLibraryItem
import app.home.items.RoutineResult
import app.sounds.ColorMetadata
import app.ui5.ImageSource2

internal fun PlayResult.toUiState() = when (this) {
    // An ignored play request is reported as a routine that is still pending.
    PlayResult.Ignored -> RoutineResult.RoutinePending
    is PlayResult.RoutineIsPlaying -> RoutineResult.RoutineIsPlaying(contentId)
    is PlayResult.Success -> RoutineResult.Success(contentItemId)
}

/**
 * The description becomes the title, and the image URL is wrapped with fromSource.
 */
internal fun ColorMetadata.toItem(onClick: () -> Unit) = ColorLibraryItem(
    id = id,
    title = description,
    imageUrl = ImageSource2.fromSource(imageUrl),
    false,
    false,
    onClick = onClick,
)
