package extensions

import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.data.model.ContentSeriesItem
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.SeriesType

/**
 * Attaches the parent content item to each child series item.
 * This creates the necessary relationship between the series and its contents.
 */
public fun List<ContentSeriesItem>.attachParent(contentItem: ContentItem): List<ContentSeriesItem> {
    // Mutates and returns the same instances, so anyone holding the original items sees the parent
    // set too.
    return map {
        it.apply {
            this.contentItem = contentItem
        }
    }
}

/**
 * Builds a wind-down [ContentItem] from this series item, taking some values from its parent.
 * Throws if the series item has no parent attached.
 */
public fun ContentSeriesItem.toContentItem(): ContentItem {
    // The parent must be attached first, for example with attachParent, or this throws.
    val parent = contentItem ?: throw IllegalStateException("Series must have a link to parent")
    // Missing text fields become empty strings. Category, type and series flag are fixed, position
    // is always 0, and section, tags and ids come from the parent.
    return ContentItem(
        id = id,
        title = title,
        description = description ?: "",
        subtitle = subtitle,
        mp3Url = mp3Url,
        red = red,
        green = green,
        blue = blue,
        white = white,
        colorHex = colorHex,
        duration = duration,
        author = author,
        narrator = narrator,
        contentType = Preset2.PresetType.WIND_DOWN.value,
        extent = SeriesType.CONTENT_SERIES_ITEM.value,
        tier = parent.tier,
        stepIds = parent.stepIds,
        tagIds = parent.tagIds,
        products = parent.products,
        level = 0,
    )
}
