/*
 * Describes every kind of entry a carousel can show as one sealed set of item types. Each type
 * carries its own display data and click action. Each also exposes a key taken from its own
 * fields, so entries can be told apart whatever their type.
 */
package com.lornerel.rest.feature.libraryComponent.carousel.model

import android.os.Parcelable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import kotlinx.parcelize.Parcelize

/**
 * Key type varies by variant: a Parcelable listId, a String listId, a wrapped index, or a fixed
 * string.
 */
sealed interface CarouselItem {
    val key: Any

    /**
     * onClick is part of the data class, so two items with identical content but different lambda
     * instances are not equal.
     */
    data class ContentCardItem(
        val listId: Parcelable,
        val imageSource: ImageSource,
        val titleSource: StringSource,
        val premiumIcon: ImageSource?,
        val premiumIconSize: Dp,
        val newItem: StringSource?,
        val titleEndIcon: ImageSource?,
        val width: CardWidth = CardWidth.Normal,
        val onClick: () -> Unit,
    ) : CarouselItem {
        override val key: Parcelable
            get() = listId
    }

    data class IconCardItem(
        val icon: ImageSource,
        val title: StringSource,
        val narrow: Boolean,
        val onClick: () -> Unit,
    ) : CarouselItem {
        /**
         * Stored once per instance and identical for every IconCardItem, unlike the listId-based
         * keys of the other variants.
         */
        override val key: Any = "AddNewTuckIn"
    }

    data class EmptyContentCardItem(val index: Int, val width: CardWidth) : CarouselItem {
        /**
         * Built eagerly from index, so two empty cards with the same index have equal keys, while
         * cards at indices 0 and 1 differ.
         */
        override val key: Parcelable = IndexedEmptyCard(index)

        /**
         * Gives each empty item its own key in the carousel, based on its index.
         */
        @Parcelize
        data class IndexedEmptyCard(val index: Int) : Parcelable
    }

    /**
     * ContentCardItem defaults to Normal when no width is given.
     */
    enum class CardWidth {
        Full,
        Normal,
        Narrow,
    }

    data class NarrowTextCardItem(
        val listId: String,
        val background: ImageSource?,
        val title: StringSource,
        val description: StringSource?,
        val premiumIcon: ImageSource?,
        val iconSize: Dp = 16.dp,
        val onClick: () -> Unit,
    ) : CarouselItem {
        /**
         * Returns the String listId directly, so the key is a String rather than a Parcelable.
         */
        override val key: String
            get() = listId
    }

    data class CircleLibraryItem(
        val listId: Parcelable,
        val title: String?,
        val imageUrl: ImageSource,
        val isSelected: Boolean,
        val onClick: () -> Unit,
    ) : CarouselItem {
        override val key: Parcelable
            get() = listId
    }

    data class ContentCardWithEndButtonItem(
        val listId: Parcelable,
        val title: String?,
        val imageUrl: ImageSource,
        val isSelected: Boolean,
        val onClick: () -> Unit,
    ) : CarouselItem {
        override val key: Parcelable
            get() = listId
    }

    data class CustomColorCircleItem(
        val listId: Parcelable,
        val title: String?,
        val imageUrl: ImageSource,
        val isSelected: Boolean,
        val onClick: () -> Unit,
    ) : CarouselItem {
        override val key: Parcelable
            get() = listId
    }
}
