/*
 * Models the five kinds of moment entry as a closed set of immutable variants, each with an id and
 * a type-keyed actions map, so a `when` over MomentComponent must handle every variant.
 */
package app.editform

import androidx.compose.ui.graphics.Color
import app.theme.BrandPalette
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import cloud9.card.ContentCardState
import tooltip2.InlineNotificationState
import ui.background.Background
import util.typemap.TypeKeyedMap
import util.typemap.emptyTypedMap

sealed interface MomentComponent {
    /**
     * Shared by every variant; data-class equality compares it along with every other field.
     */
    val id: EntityKey
    /**
     * InfoTooltip and NoData must be given this map, while the other three variants default it to
     * an empty map.
     */
    val actions: TypeKeyedMap<ItemState>

    data class InfoTooltip(
        override val id: EntityKey,
        val title: StringSource,
        val body: StringSource,
        val icon: ImageSource,
        val iconBorder: Color,
        override val actions: TypeKeyedMap<ItemState>,
    ) : MomentComponent

    /**
     * The only variant with playback state; showPlayIcon and isPlaying are separate flags, and
     * progress stays null unless it is passed.
     */
    data class Expandable(
        override val id: EntityKey,
        override val actions: TypeKeyedMap<ItemState> = emptyTypedMap(),
        val title: StringSource,
        val subtitle: StringSource?,
        val duration: ContentCardState?,
        val primaryImage: ImageSource2,
        val secondaryImage: Background?,
        val titleDecoratorIcon: ImageSource?,
        val isPlaying: Boolean,
        val showPlayIcon: Boolean = false,
        val currentMomentItemPlayingProgress: Float? = null,
        val isPrimaryImageLightArtwork: Boolean = false,
        val expanded: Boolean,
        val enabled: Boolean,
        val momentThemeType: MomentThemeType = MomentThemeType.Dark,
        val menuList: List<ContentCardMenuItem> = emptyList(),
    ) : MomentComponent

    /**
     * Unlike in Expandable, momentThemeType has no default here and must be passed.
     */
    data class NoData(
        override val id: EntityKey,
        val title: StringSource,
        val body: StringSource,
        val image: ImageSource2,
        override val actions: TypeKeyedMap<ItemState>,
        val momentThemeType: MomentThemeType,
    ) : MomentComponent

    /**
     * Adds only an id and actions around an InlineNotificationState.
     */
    data class InlineTooltip(
        override val id: EntityKey,
        val state: InlineNotificationState,
        override val actions: TypeKeyedMap<ItemState> = emptyTypedMap(),
    ) : MomentComponent

    /**
     * The icon border defaults to BrandPalette.red, repeatText may be null, and the theme type
     * must be passed.
     */
    data class Scheduled(
        override val id: EntityKey,
        val icon: ImageSource2,
        val iconBorder: androidx.compose.ui.graphics.Color = BrandPalette.red,
        val title: StringSource,
        val repeatText: StringSource?,
        override val actions: TypeKeyedMap<ItemState> = emptyTypedMap(),
        val active: Boolean,
        val titleEndDrawable: ImageSource? = null,
        val momentThemeType: MomentThemeType,
    ) : MomentComponent
}
