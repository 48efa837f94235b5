/*
 * Kinds of list entries as data classes under ListItem, each exposing an id and an alpha beside
 * its own display fields and click callback.
 */
package app.editform

import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import cloud9.card.ContentCardState
import androidx.compose.ui.graphics.Color

interface ListItem {
    val id: Any
    val alpha: Float
    /**
     * alpha defaults to 1f here and in CarouselItem, while IconItem and CustomColorItem require
     * it.
     */
    data class TextItem(
        override val id: Any, val label: StringSource, val icon: ImageSource,
        val onClick: () -> Unit, override val alpha: Float = 1f
    ) : ListItem

    data class IconItem(
        override val id: Any,
        val icon: ImageSource2,
        val background: Color,
        val title: StringSource,
        val selected: Boolean,
        val onClick: () -> Unit,
        override val alpha: Float
    ) :
        ListItem

    /**
     * onClick, titleCaption, affordanceIcon and duration are nullable, so a carousel entry may
     * lack any of them.
     */
    data class CarouselItem(
        override val id: Any,
        val image: ImageSource2,
        val title: StringSource,
        val titleCaption: StringSource?,
        val selected: Boolean,
        val affordanceIcon: ImageSource?,
        val showGradient: Boolean,
        val onClick: (() -> Unit)?,
        val duration: ContentCardState?,
        override val alpha: Float = 1f
    ) : ListItem

    data class CustomColorItem(
        val color: Color?,
        val title: StringSource,
        val onClick: () -> Unit,
        val selected: Boolean,
        override val alpha: Float
    ) : ListItem {
        /**
         * Every CustomColorItem shares this fixed id, and data class equality ignores it because
         * it is outside the constructor.
         */
        override val id: Any
            get() = "CustomColorCard"
    }
}
