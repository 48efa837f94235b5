package onboarding4

import app.editform.EntityKey
import app.editform.ItemState
import app.editform.MomentComponent
import app.sounds.ColorMetadata
import app.sounds.SoundMetadata
import app.theme.BrandPalette
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.lornerel.rest.R
import ui.background.Background
import util.typemap.typedMapOf

// ==============================
// Item Builder Functions
// ==============================

/**
 * Creates an expandable list item for displaying sound metadata.
 *
 * @param playlist The color metadata representing the parent playlist/artwork
 * @param sound The current sound metadata to display and play
 * @param isCurrentlyPlaying Whether this item is currently selected/playing
 * @param onClick Callback triggered when the item is clicked, passes the sound and color
 * @return A MomentComponent.Expandable configured for the sound list
 */
internal fun createPlaylistItem(
    playlist: ColorMetadata,
    sound: SoundMetadata,
    isCurrentlyPlaying: Boolean,
    onClick: (SoundMetadata, ColorMetadata) -> Unit
): MomentComponent.Expandable = buildPlaylistItem(playlist, sound, isCurrentlyPlaying, onClick)

/**
 * Creates a sound item for the sound selection list.
 */
internal fun createSoundItem(
    sound: SoundMetadata,
    isCurrentlyPlaying: Boolean,
    onClick: (SoundMetadata) -> Unit
): MomentComponent.Expandable = buildSoundItem(sound, isCurrentlyPlaying, onClick)

/**
 * Builds a playlist item with the playlist's image and the sound's image as bordered background.
 */
private fun buildPlaylistItem(
    playlist: ColorMetadata,
    sound: SoundMetadata,
    isCurrentlyPlaying: Boolean,
    onClick: (SoundMetadata, ColorMetadata) -> Unit
): MomentComponent.Expandable {
    // The entity key comes from sound.id, not the playlist. The same sound listed under two
    // playlists therefore yields two items with equal keys. The playlist supplies the title and
    // main image, and the sound supplies the subtitle and bordered background. The click passes
    // both so the caller knows which playlist the sound was picked from.
    return MomentComponent.Expandable(
        id = EntityKey.ContentKey(sound.id),
        actions = typedMapOf<ItemState>(
            ItemState.SelectableState(
                onSelected = { onClick(sound, playlist) }
            )
        ),
        title = StringSource.literal(playlist.description),
        subtitle = StringSource.literal(sound.title),
        titleDecoratorIcon = null,
        duration = null,
        primaryImage = ImageSource2.fromSource(playlist.imageUrl),
        secondaryImage = Background.Bordered(
            background = ImageSource2.fromSource(sound.imageUrl)
        ),
        isPlaying = isCurrentlyPlaying,
        expanded = isCurrentlyPlaying,
        enabled = true
    )
}

/**
 * Builds a sound item based on the sound's channel type.
 * - Wind-down channels show: sound name, theme, and the recommended color as background
 * - Other channels show: sound name and a placeholder background
 */
private fun buildSoundItem(
    sound: SoundMetadata,
    isCurrentlyPlaying: Boolean,
    onClick: (SoundMetadata) -> Unit
): MomentComponent.Expandable {
    // Both branches key the item by sound.id. The playing item is expanded and every other item
    // collapsed; all stay tappable, so tapping the playing one stops it. Only wind-down channels
    // can show a theme subtitle or a color background; other channels get the title and
    // placeholder only.
    return if (sound.isWindDownChannel) {
        // Wind-down channel - theme as subtitle, recommended color as background
        MomentComponent.Expandable(
            id = EntityKey.ContentKey(sound.id),
            actions = typedMapOf<ItemState>(
                ItemState.SelectableState(onSelected = {
                    onClick(sound)
                })
            ),
            title = StringSource.literal(sound.title),
            subtitle = sound.theme?.let { StringSource.literal(it) },
            titleDecoratorIcon = null,
            duration = null,
            primaryImage = ImageSource2.fromSource(sound.imageUrl),
            secondaryImage = sound.recommendedColor?.let {
                // If recommendedColor is null, the item uses the same amber-tinted outline
                // placeholder as the non-wind-down branch, so a missing color never leaves the
                // background empty. A null theme gives no subtitle.
                Background.Bordered(background = ImageSource2.fromSource(it.imageUrl))
            } ?: Background.Layered(
                images = listOf(ImageSource2.fromResource(R.drawable.ic_no_color_outline, tint = BrandPalette.amber))
            ),
            isPlaying = isCurrentlyPlaying,
            expanded = isCurrentlyPlaying,
            enabled = true
        )
    } else {
        // Other channels - title only, placeholder background
        MomentComponent.Expandable(
            id = EntityKey.ContentKey(sound.id),
            actions = typedMapOf<ItemState>(
                ItemState.SelectableState(onSelected = {
                    onClick(sound)
                })
            ),
            title = StringSource.literal(sound.title),
            subtitle = null,
            titleDecoratorIcon = null,
            duration = null,
            primaryImage = ImageSource2.fromSource(sound.imageUrl),
            secondaryImage = Background.Layered(
                images = listOf(ImageSource2.fromResource(R.drawable.ic_no_color_outline, tint = BrandPalette.amber))
            ),
            isPlaying = isCurrentlyPlaying,
            expanded = isCurrentlyPlaying,
            enabled = true
        )
    }
}
