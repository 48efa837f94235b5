/*
 * Models the items a content carousel can show as one sealed hierarchy, so each variant carries
 * its own id and alpha plus its display data as resource sources and, where it can be tapped, a
 * click handler.
 */
package com.lornerel.rest.feature.edit.components.model

import androidx.compose.ui.graphics.Color
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import common.Duration

/**
 * Sealed, so an exhaustive when over items must handle CarouselItem, CustomColorItem, IconItem and
 * the ButtonItem variants, and adding a variant forces those matches to change.
 */
sealed interface ContentCarouselItem {
    val id: Any
    /**
     * Most variants default this to 1f, but IconItem has no default, so its callers must pass a
     * value.
     */
    val alpha: Float

    /**
     * showGradient and duration are private, so callers cannot read them, yet they still count in
     * equals, hashCode and toString; titleCaption has no default, so callers must pass it even
     * when it is null.
     */
    data class CarouselItem(
        override val id: Any,
        val image: ImageSource,
        val title: StringSource,
        val subtitle: StringSource? = null,
        val titleCaption: StringSource?,
        val isSelected: Boolean,
        val affordanceIcon: IconResource?,
        private val showGradient: Boolean,
        val onClick: (() -> Unit)?,
        private val duration: Duration?,
        val shape: Shape,
        override val alpha: Float = 1f,
    ) : ContentCarouselItem {
        enum class Shape { Rectangle, Square, Circle }
    }

    data class CustomColorItem(
        val color: Color? = null,
        val title: StringSource,
        val onClick: (() -> Unit),
        val isSelected: Boolean,
        override val alpha: Float = 1f,
    ) : ContentCarouselItem {
        // The custom color card always uses the same fixed id.
        override val id: Any
            get() = "CustomColorCard"
    }

    data class IconItem(
        override val id: Any,
        val icon: ImageSource,
        val background: Color,
        private val title: StringSource,
        val isSelected: Boolean,
        val onClick: () -> Unit,
        override val alpha: Float,
    ) : ContentCarouselItem

    /**
     * Unlike CarouselItem, every button requires a non-null onClick.
     */
    sealed interface ButtonItem : ContentCarouselItem {
        val onClick: () -> Unit

        data class Legacy(
            override val id: Any,
            val label: StringSource,
            val icon: IconResource,
            override val onClick: () -> Unit,
            override val alpha: Float = 1f,
        ) : ButtonItem {
            // Legacy buttons always use the same fixed background color.
            val backgroundColor: Color = Color.Companion.i()
        }

        data class Circle(
            override val id: Any,
            val label: StringSource,
            val icon: IconResource,
            override val onClick: () -> Unit,
            val backgroundColor: Color,
            override val alpha: Float = 1f,
        ) : ButtonItem

        /**
         * Square has the same fields as Circle, but data class equality also checks the class, so
         * a Square never equals a Circle.
         */
        data class Square(
            override val id: Any,
            val label: StringSource,
            val icon: IconResource,
            override val onClick: () -> Unit,
            val backgroundColor: Color,
            override val alpha: Float = 1f,
        ) : ButtonItem
    }
}
