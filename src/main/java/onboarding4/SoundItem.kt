package onboarding4

import app.editform.EntityKey
import app.editform.ItemState
import app.editform.MomentComponent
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
 * Creates a sound item for the sound selection list.
 */
internal fun createSoundOptionItem(
    sound: SoundMetadata,
    isCurrentlyPlaying: Boolean,
    onClick: (SoundMetadata) -> Unit
): MomentComponent.Expandable = buildSoundItem(sound, isCurrentlyPlaying, onClick)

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
    // Both branches key the item by sound.id and tie expansion to playback. The playing item is
    // expanded and not selectable, and every other item is collapsed and selectable.
    return if (sound.isWindDownChannel) {
        // Wind-down channel - theme as subtitle, recommended color as background
        MomentComponent.Expandable(
            entityKey = EntityKey.ContentKey(sound.id),
            key = typedMapOf(
                ItemState.SelectableState(onSelected = {
                    onClick(sound)
                })
            ),
            title = StringSource.literal(sound.title),
            subtitle = sound.theme?.let { StringSource.literal(it) },
            icon = null,
            imageSource = ImageSource2.url(sound.imageUrl),
            background = sound.recommendedColor?.let {
                // With no recommended color, a wind-down item falls back to the same amber-tinted
                // outline placeholder that other channels always use. A null theme likewise leaves
                // the subtitle empty.
                Background.Bordered(background = ImageSource2.url(it.imageUrl))
            } ?: Background.Layered(
                layers = listOf(ImageSource2.drawable(R.drawable.ic_no_color_outline, tint = BrandPalette.amber))
            ),
            subordinate = null,
            isExpanded = isCurrentlyPlaying,
            isSelectable = !isCurrentlyPlaying,
            isClickable = true,
            subordinateSelectable = true
        )
    } else {
        // Other channels - title only, placeholder background
        MomentComponent.Expandable(
            entityKey = EntityKey.ContentKey(sound.id),
            key = typedMapOf(
                ItemState.SelectableState(onSelected = {
                    onClick(sound)
                })
            ),
            title = StringSource.literal(sound.title),
            subtitle = null,
            icon = null,
            imageSource = ImageSource2.url(sound.imageUrl),
            background = Background.Layered(
                layers = listOf(ImageSource2.drawable(R.drawable.ic_no_color_outline, tint = BrandPalette.amber))
            ),
            subordinate = null,
            isExpanded = isCurrentlyPlaying,
            isSelectable = !isCurrentlyPlaying,
            isClickable = true,
            subordinateSelectable = true
        )
    }
}
