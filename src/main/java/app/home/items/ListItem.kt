/*
 * Models the rows of a home list. Every variant supplies a listIdKey that identifies the row and
 * an optional click handler, along with its own display data built from string and image sources.
 * CategoryItem nests further ListItem rows in its items, so a row can hold a sub-list.
 */
package app.home.items

import android.os.Parcelable
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ContentId
import zentanix.toParcelWrapper

interface ListItem {
    /**
     * Typed as Any so that variants can key by String, by a fixed string or by a Parcelable
     * wrapper.
     */
    val listIdKey: Any
    val onClick: (() -> Unit)?

    class ImageTextItem(
        override val listIdKey: String,
        val text: StringSource,
        val image: ImageSource2,
        override val onClick: (() -> Unit)?,
    ) : ListItem {
        companion object
    }

    data class TextBlock(
        val text: StringSource,
        override val listIdKey: String,
        override val onClick: () -> Unit,
    ) : ListItem {
        companion object
    }

    data class ExpandedItem(
        val id: ContentId,
        val imageSource: ImageSource2,
        val titleSource: StringSource,
        val isPremium: Boolean,
        val isSelected: Boolean,
        val titleEndIcon: ImageSource2?,
        override val onClick: (() -> Unit)?,
    ) : ListItem {
        /**
         * Built once when the item is created, so every read of listIdKey returns the same wrapper
         * object. Because it is declared in the body, it is left out of the data class equals and
         * hashCode.
         */
        private val parcelable = id.toParcelWrapper()

        override val listIdKey: Parcelable
            get() = parcelable
    }

    data class CategoryItem(
        override val listIdKey: String,
        val imageSource: ImageSource2,
        val titleSource: StringSource,
        val description: StringSource,
        val items: List<ListItem>,
    ) : ListItem {
        /**
         * Always null, so a category row has no click action of its own.
         */
        override val onClick: (() -> Unit)?
            get() = null
    }

    data class BannerItem(
        val cta: StringSource,
        override val listIdKey: String,
        val titleSource: StringSource,
        override val onClick: () -> Unit
    ) : ListItem {
        companion object
    }

    /**
     * Represents the featured banner.
     */
    data class Featured(
        val selviRexState: SelviRexState,
        override val onClick: () -> Unit,
    ) : ListItem {
        /**
         * Every Featured instance yields this same key, whatever its state.
         */
        override val listIdKey: Any
            get() = "banner:featured"

        companion object
    }

    data class IconButtonItem(
        override val listIdKey: Any,
        val actionIcon: ImageSource,
        val title: StringSource,
        val background: ImageSource2?,
        val narrow: Boolean,
        override val onClick: () -> Unit,
    ) : ListItem
}
