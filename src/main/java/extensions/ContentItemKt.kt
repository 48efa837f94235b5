/*
 * Extensions on ContentItem build an RGBColor from its channel fields. They also look an item up
 * again by id in a ContentLibraryRepository and wrap the result as an Rx Maybe.
 */
package extensions

import app.api.ContentLibraryRepository
import app.common.RGBColor
import app.mapper.toDataItem
import co.vallenor.rest.data.model.ContentItem
import io.reactivex.Maybe
import kotlinx.coroutines.rx2.rxMaybe

/**
 * Converts the channel values to a [RGBColor].
 *
 * Returns null if the item does not have color data.
 */
public fun ContentItem.rgbColor(): RGBColor? {
    // Each channel is required: if red, blue or green is null, the whole color is null.
    val r8 = this.red ?: return null
    val b8 = this.blue ?: return null
    val g8 = this.green ?: return null
    return RGBColor.fromShorts(
        red = r8.toShort(),
        green = g8.toShort(),
        blue = b8.toShort(),
    )
}

/**
 * Inside rxMaybe, a null receiver or a null lookup result completes the Maybe empty instead of
 * emitting.
 */
public fun ContentItem?.switchToFirstItemByExtent(
    contentRepository: ContentLibraryRepository,
): Maybe<ContentItem> = rxMaybe {
    this@switchToFirstItemByExtent?.let {
        contentRepository.getContentByHatchId(it.id)?.toDataItem()
    }
}

/**
 * Works like the function above but calls fetchContentByHatchId instead of getContentByHatchId.
 */
public fun ContentItem?.switchToFirstItemIfMix(
    contentRepository: ContentLibraryRepository,
): Maybe<ContentItem> = rxMaybe {
    this@switchToFirstItemIfMix?.let {
        contentRepository.fetchContentByHatchId(it.id)?.toDataItem()
    }
}
