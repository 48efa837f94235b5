/*
 * Turns sound metadata into an expanded, always-enabled list component whose selection hands the
 * sound to a preview callback and whose icons follow playback state.
 */
package app.deviceregistration

import app.sounds.SoundMetadata
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.editform.EntityKey
import app.editform.ItemState
import app.editform.MomentComponent
import util.typemap.typedMapOf

object PlayerItemFactory {
    fun createPlayerItem(
        soundMetadata: SoundMetadata,
        isPlaying: Boolean,
        onTogglePreview: (SoundMetadata) -> Unit
    ): MomentComponent.Expandable = buildPlayerItem(soundMetadata, isPlaying, onTogglePreview)

    /**
     * The subtitle shows the theme only for wind-down channels and is null otherwise; the play
     * icon appears only while the sound is not playing.
     */
    private fun buildPlayerItem(
        sound: SoundMetadata,
        isCurrentlyPlaying: Boolean,
        onAction: (SoundMetadata) -> Unit
    ): MomentComponent.Expandable = MomentComponent.Expandable(
        id = EntityKey.ContentKey(sound.id),
        actions = typedMapOf(
            ItemState.SelectableState {
                // Passes the bound sound back to the caller, which decides how to toggle its
                // preview.
                onAction(sound)
            }
        ),
        title = StringSource.literal(sound.title),
        subtitle = sound.theme.takeIf { sound.isWindDownChannel }?.let { StringSource.literal(it) },
        duration = null,
        primaryImage = ImageSource2.fromSource(sound.imageUrl),
        secondaryImage = null,
        titleDecoratorIcon = null,
        isPlaying = isCurrentlyPlaying,
        showPlayIcon = !isCurrentlyPlaying,
        enabled = true,
        expanded = true
    )
}
