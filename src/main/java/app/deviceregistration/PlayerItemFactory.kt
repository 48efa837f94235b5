package app.deviceregistration

import app.sounds.SoundMetadata
import app.ui5.ImageSource2
import app.ui5.StringSource.Companion.literal
import app.editform.EntityKey
import app.editform.ItemState
import app.editform.MomentComponent
import util.typemap.typedMapOf

object PlayerItemFactory {
    fun createPlayerItem(
        sound: SoundMetadata,
        isCurrentlyPlaying: Boolean,
        onAction: (SoundMetadata) -> Unit
    ): MomentComponent.Expandable = buildPlayerItem(sound, isCurrentlyPlaying, onAction)

    private fun buildPlayerItem(
        sound: SoundMetadata,
        isCurrentlyPlaying: Boolean,
        onAction: (SoundMetadata) -> Unit
    ): MomentComponent.Expandable = MomentComponent.Expandable(
        id = EntityKey.Content(sound.id),
        actions = typedMapOf(
            ItemState.SelectableState {
                // Selecting the row hands this sound back to the caller.
                onAction(sound)
            }
        ),
        title = sound.title.literal,
        subtitle = sound.theme.takeIf { sound.isWindDownChannel }?.literal,
        duration = null,
        primaryImage = ImageSource2.fromNullableUrl(sound.imageUrl),
        secondaryImage = null,
        titleDecoratorIcon = null,
        isCurrentlyPlaying = isCurrentlyPlaying,
        showPlayIcon = !isCurrentlyPlaying,
        isEnabled = true,
        expanded = true
    )
}
