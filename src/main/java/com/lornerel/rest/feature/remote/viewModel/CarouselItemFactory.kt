/*
 * Turns color metadata into carousel list items and decides which filter key a filterable choice
 * list keeps active. Each instance draws one random uuid at construction. That uuid keys the title
 * filter that withTitleItem appends and is the last fallback of resolveFilterKey, so those keys
 * match only within one instance. Subclasses build filters, items and ChoiceLists through the
 * protected extensions.
 */
package com.lornerel.rest.feature.remote.viewModel

import androidx.compose.ui.graphics.Color
import app.common.RGBColor
import app.mapper.toColorInt
import app.editform.ListItem
import app.sounds.ChoiceItem
import app.sounds.ColorFilter2
import app.sounds.ColorMetadata
import app.sounds.FilterableChoiceContent
import app.theme.BrandPalette
import app.theme.colorSuccess
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R
import zentanix.toParcelWrapper
import java.util.UUID

abstract class CarouselItemFactory {

    /**
     * Key of the filter added by [withTitleItem]; also the fallback filter key.
     */
    val uuid: String = UUID.randomUUID().toString()

    /**
     * Appends the uuid-keyed title filter at the end when shouldAdd is true; either way the result
     * is a new list, not the receiver.
     */
    protected fun Collection<ColorFilter2>.withTitleItem(title: String, shouldAdd: Boolean): List<ColorFilter2> {
        return if (shouldAdd) {
            this + ColorFilter2(key = uuid, title = title)
        } else {
            this.toList()
        }
    }

    /**
     * Any null from the when, including the branch for a null selectedFilterId, falls through to
     * the first list filter the selected color lacks and then to uuid, so the result is never
     * null. Example: the list has filters a and b, the selected color carries b, and c is
     * requested; the color branch finds no c, so the fallback yields a.
     */
    fun resolveFilterKey(
        choices: FilterableChoiceContent.ChoiceList<*>,
        selectedId: ContentId?,
        selectedFilterId: String?
    ): String? {
        val color = choices.choices.find { it.id == selectedId }
        val isColorSelectedForFavorite = color != null
        return when {
            // No color of the list is selected while the title filter is active: keep that filter.
            selectedFilterId == uuid && !isColorSelectedForFavorite -> selectedFilterId

            // The caller requested 'no' filter. We don't care about selected color id, all that matters is
            // that the filter id is null.
            selectedFilterId == null -> null

            // No color is selected: look the key up among the list's filters.
            selectedId == null -> {
                choices.filters.find { it.key == selectedFilterId }?.key
            }

            // The selected color carries its own filters: look the key up among them.
            color != null -> {
                color.filters.find { filter -> filter.key == selectedFilterId }?.key
            }

            else -> null
        } ?: color?.let {
            // Fall back to the first filter that the selected color doesn't carry.
            choices.filters.minus(color.filters.toSet()).firstOrNull()?.key
        } ?: uuid
    }

    /**
     * Chooses one of three item shapes. A custom entry becomes a CustomColorItem when
     * useCustomContentCarouselItem is set and an eye-dropper IconItem otherwise; any other entry
     * becomes an image CarouselItem. The item whose id matches the selection is drawn at alpha 1
     * and the rest at unselectedAlpha, for example 0.4.
     */
    protected fun ColorMetadata.toCarouselItem(
        recommendedColor: ColorItem?,
        selectedInfo: ColorSelectionInfo?,
        useCustomContentCarouselItem: Boolean = false,
        onColorSelected: (ContentId) -> Unit,
        unselectedAlpha: Float = 1F
    ): ListItem {
        val itemIsSelected = id == selectedInfo?.color
        val alpha = if (itemIsSelected) 1F else unselectedAlpha
        return if (isCustom) {
            if (useCustomContentCarouselItem) {
                // Colored and marked selected only when the selection is Custom, whether or not
                // its id matches this item.
                val selectedColor = (selectedInfo as? ColorSelectionInfo.Custom)
                    ?.let { Color(RGBColor(it.red, it.green, it.blue).toColorInt()) }
                ListItem.CustomColorItem(
                    color = selectedColor,
                    title = StringSource.literal(description),
                    onClick = { onColorSelected(id) },
                    selected = selectedInfo is ColorSelectionInfo.Custom,
                    alpha = alpha
                )
            } else {
                ListItem.IconItem(
                    id = id.toParcelWrapper(),
                    icon = ImageSource2.fromResource(
                        id = R.drawable.ic_eye_dropper,
                        tint = colorSuccess
                    ),
                    background = BrandPalette.blueDeep,
                    title = StringSource.resource(R.string.customize),
                    selected = itemIsSelected,
                    onClick = { onColorSelected(id) },
                    alpha = alpha
                )
            }
        } else {
            ListItem.CarouselItem(
                id = id.toParcelWrapper(),
                image = ImageSource2.fromSource(imageUrl),
                title = StringSource.literal(description),
                titleCaption = when (recommendedColor?.contentId) {
                    id -> if (recommendedColor is ColorItem.ColorSeries) {
                        StringSource.resource(R.string.recommended_sunset_pairing)
                    } else {
                        StringSource.resource(R.string.recommended_light_pairing)
                    }
                    else -> null
                },
                selected = itemIsSelected,
                affordanceIcon = null,
                showGradient = false,
                onClick = { onColorSelected(id) },
                duration = null,
                alpha = alpha
            )
        }
    }

    /**
     * Wraps the list as the choices of a ChoiceList with the given see-more flag.
     */
    protected fun <E : ChoiceItem> List<E>.withSeeMore(showSeeMore: Boolean): FilterableChoiceContent.ChoiceList<E> {
        return FilterableChoiceContent.ChoiceList(choices = this, showSeeMore = showSeeMore)
    }
}
