/*
 * Models the color choices a client can show: colors with a single white and RGB value, color
 * series made of timed steps, and two client-built placeholders for no color and a custom color.
 * Every variant extends Content2 and defines value equality over its fields by hand, so instances
 * compare and hash by content in collections. The companion holds the fixed ids and the checks
 * that recognise them. The placeholders take their ids from the companion rather than from
 * callers.
 */
package co.vallenor.rest.domain.model

import app.common.RGBColor
import app.common.UrlProvider
import app.sounds.ColorFilter2

/**
 * Color content item. Besides regular colors and color series this also covers the client
 * generated "No Color" and "Custom Color" placeholders.
 */
sealed class ColorItem : Content2() {
    /**
     * Whether this item's id is the reserved special color id.
     */
    val isSpecial get() = this.id.contentIdsMatch(SPECIAL_ID)

    /**
     * Whether this item refers to the "No Color" choice.
     */
    val isNoColor get() = this.id.contentIdsMatch(NO_COLOR_ID)

    /**
     * Redeclaring these members as abstract makes each subclass supply its own values; NoColor and
     * CustomColor do so with fixed ids and constant flags rather than constructor parameters.
     */
    abstract override val id: ContentId
    abstract override val imageUrl: UrlProvider
    abstract override val newItem: Boolean
    abstract override val title: String
    abstract override val isPremium: Boolean

    /**
     * Basic color data object.
     */
    class Color2 (
        override val id: ContentId,
        override val title: String,
        override val imageUrl: UrlProvider,
        override val newItem: Boolean,
        override val isPremium: Boolean,
        override val hidden: Boolean,
        override val filters: List<ColorFilter2>,
        val white: UShort,
        val rgb: RGBColor
    ) : ColorItem() {
        /**
         * Equal only when every constructor property matches, checked in declaration order with an
         * early exit. The is check also rejects a ColorSeries or placeholder that shares the same
         * id.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Color2) return false
            if (id != other.id) return false
            if (title != other.title) return false
            if (imageUrl != other.imageUrl) return false
            if (newItem != other.newItem) return false
            if (isPremium != other.isPremium) return false
            if (hidden != other.hidden) return false
            if (filters != other.filters) return false
            if (white != other.white) return false
            if (rgb != other.rgb) return false

            return true
        }

        /**
         * Folds the same nine properties as equals with a factor of 31, so equal objects hash
         * equally, and Int overflow wraps silently. For example, an id hash of 1 and a title hash
         * of 2 give 31 * 1 + 2 = 33 before white is folded in. A new property has to be added to
         * equals, hashCode and toString together.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + imageUrl.hashCode()
            result = 31 * result + newItem.hashCode()
            result = 31 * result + isPremium.hashCode()
            result = 31 * result + hidden.hashCode()
            result = 31 * result + filters.hashCode()
            result = 31 * result + white.hashCode()
            result = 31 * result + rgb.hashCode()
            return result
        }

        override fun toString(): String {
            return "Color2(id=$id, title=$title, imageUrl=$imageUrl, newItem=$newItem, " +
                "isPremium=$isPremium, hidden=$hidden, filters=$filters, white=$white, rgb=$rgb)"
        }
    }

    /**
     * A color made of an ordered list of steps instead of one white and RGB value.
     */
    class ColorSeries (
        override val id: ContentId,
        override val title: String,
        override val imageUrl: UrlProvider,
        override val newItem: Boolean,
        override val isPremium: Boolean,
        override val hidden: Boolean,
        override val filters: List<ColorFilter2>,
        val series: List<ColorSeriesItem>
    ) : ColorItem() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ColorSeries) return false
            if (id != other.id) return false
            if (title != other.title) return false
            if (imageUrl != other.imageUrl) return false
            if (newItem != other.newItem) return false
            if (isPremium != other.isPremium) return false
            if (hidden != other.hidden) return false
            if (filters != other.filters) return false
            // List equality is positional and uses ColorSeriesItem.equals, so the same steps in a
            // different order make the series unequal.
            if (series != other.series) return false

            return true
        }

        /**
         * series.hashCode combines each step's hash in order, so reordering steps changes the hash
         * as well as equality.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + imageUrl.hashCode()
            result = 31 * result + newItem.hashCode()
            result = 31 * result + isPremium.hashCode()
            result = 31 * result + hidden.hashCode()
            result = 31 * result + filters.hashCode()
            result = 31 * result + series.hashCode()
            return result
        }

        override fun toString(): String {
            return "ColorSeries(id=$id, title=$title, imageUrl=$imageUrl, newItem=$newItem, " +
                "isPremium=$isPremium, hidden=$hidden, filters=$filters, series=$series)"
        }

        /**
         * One step of a series. durationSecs is not range-checked here, so zero or negative values
         * are kept as given.
         */
        class ColorSeriesItem (
            val id: ContentId,
            val white: UShort,
            val rgb: RGBColor,
            val durationSecs: Int
        ) {
            /**
             * All four properties count, so two steps that differ only in duration are unequal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ColorSeriesItem) return false
                if (id != other.id) return false
                if (white != other.white) return false
                if (rgb != other.rgb) return false
                if (durationSecs != other.durationSecs) return false

                return true
            }

            override fun hashCode(): Int {
                var result = id.hashCode()
                result = 31 * result + white.hashCode()
                result = 31 * result + rgb.hashCode()
                result = 31 * result + durationSecs.hashCode()
                return result
            }

            override fun toString(): String {
                return "ColorSeriesItem(id=$id, white=$white, rgb=$rgb, durationSecs=$durationSecs)"
            }
        }
    }

    /**
     * Client generated placeholder for the "No Color" selection; its id is always [noColorItem].
     */
    class NoColor(
        override val title: String,
        override val imageUrl: UrlProvider,
        override val filters: List<ColorFilter2>,
    ) : ColorItem() {
        /**
         * Every NoColor shares this one id object and these constant flags, so none of them can
         * tell two instances apart.
         */
        override val id: ContentId = noColorItem
        override val newItem = false
        override val isPremium = false
        override val hidden = false

        /**
         * The id is left out because it never varies; instances with the same title, image and
         * filters are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NoColor) return false
            if (title != other.title) return false
            if (imageUrl != other.imageUrl) return false
            if (filters != other.filters) return false
            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + imageUrl.hashCode()
            result = 31 * result + filters.hashCode()
            return result
        }

        override fun toString(): String {
            return "NoColor(title=$title, imageUrl=$imageUrl, filters=$filters)"
        }
    }

    /**
     * Client generated placeholder for the "Custom Color" selection; its id is always
     * [customColorItem].
     */
    class CustomColor(
        override val title: String,
        override val imageUrl: UrlProvider,
        override val filters: List<ColorFilter2>,
    ) : ColorItem() {
        /**
         * Fixed in the same way as NoColor, but to the custom color id.
         */
        override val id: ContentId = customColorItem
        override val newItem = false
        override val isPremium = false
        override val hidden = false

        /**
         * A NoColor and a CustomColor with identical fields are still unequal, because each class
         * checks only for its own type.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CustomColor) return false
            if (title != other.title) return false
            if (imageUrl != other.imageUrl) return false
            if (filters != other.filters) return false
            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + imageUrl.hashCode()
            result = 31 * result + filters.hashCode()
            return result
        }

        override fun toString(): String {
            return "CustomColor(title=$title, imageUrl=$imageUrl, filters=$filters)"
        }
    }

    companion object {
        val SPECIAL_ID: ContentId.HatchContentId
            = ContentId.HatchContentId(9997)

        /**
         * Carries both a string id and an integral id. isNoColorColor and isSpecialId repeat these
         * same literals, so changing either value here means changing it there too.
         */
        val NO_COLOR_ID: ContentId.ContentfulContentId
            = ContentId.ContentfulContentId("3A2yfBSI1hx6m4XXLjExAO", 9998)

        /**
         * isCustomColor repeats both literals of this id.
         */
        val CUSTOM_COLOR_ID: ContentId.ContentfulContentId
            = ContentId.ContentfulContentId("7Kd4uezlom119f7d1hKqN6", 9999)

        /**
         * Fixed id used for the "No Color" placeholder item.
         */
        val noColorItem: ContentId.ContentfulContentId
            get() = ColorItem.NO_COLOR_ID

        /**
         * The id a color step falls back to: the "No Color" item.
         */
        fun defaultContentId(): ContentId = noColorItem

        /**
         * Fixed id used for the "Custom Color" placeholder item.
         */
        val customColorItem: ContentId.ContentfulContentId
            get() = ColorItem.CUSTOM_COLOR_ID

        /**
         * Decides by the kind of id: a Hatch id matches on its number alone, and a Contentful id
         * matches on its string alone, ignoring its integral part. For example,
         * HatchContentId(9998) gives true. The when has no else branch, so these two cases cover
         * every ContentId.
         */
        fun isNoColorColor(contentId: ContentId) = when (contentId) {
            is ContentId.HatchContentId -> contentId.hatchId == 9998L
            is ContentId.ContentfulContentId -> contentId.contentfulId == "3A2yfBSI1hx6m4XXLjExAO"
        }

        /**
         * Same rule as isNoColorColor, applied to the custom color literals; HatchContentId(9999)
         * gives true and HatchContentId(9998) gives false.
         */
        fun isCustomColor(contentId: ContentId) = when (contentId) {
            is ContentId.HatchContentId -> contentId.hatchId == 9999L
            is ContentId.ContentfulContentId -> contentId.contentfulId == "7Kd4uezlom119f7d1hKqN6"
        }

        /**
         * Whether the provided integral [id] is the one reserved for the "No Color" item. The
         * integral ID is checked here instead of Contentful's string id.
         */
        fun isSpecialId(id: Long) = id == 9998L
    }
}
