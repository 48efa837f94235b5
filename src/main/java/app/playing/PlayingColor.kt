/*
 * Models the color being played. It is either a custom color given as a color value, white level
 * and brightness, or a color taken from a content item. Both kinds expose a brightness, an id, a
 * title and a no-color flag.
 */
package app.playing

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.resolvedHatchId
import app.common.UrlProvider

sealed class PlayingColor {
    abstract val brightness: Int
    abstract val colorId: Long
    abstract val title: String
    abstract val isNoColor: Boolean

    data class Custom(
        override val title: String,
        val color: Int,
        val white: UShort,
        override val brightness: Int
    ) : PlayingColor() {

        /**
         * Custom colors always report a fixed color id of 9999.
         */
        override val colorId: Long
            get() = 9999

        override val isNoColor: Boolean
            get() = false
    }

    data class Content(
        override val brightness: Int,
        val content: ColorItem
    ) : PlayingColor() {

        /**
         * The id comes from the content item's id through resolvedHatchId.
         */
        override val colorId: Long
            get() = content.contentId.resolvedHatchId()

        override val title: String
            get() = content.title
        val imageUrl: UrlProvider
            get() = content.imageUrl

        /**
         * Unlike the other members, this flag is computed once at construction and stored, not
         * read through a getter.
         */
        override val isNoColor: Boolean = content is ColorItem.NoColor
    }
}
