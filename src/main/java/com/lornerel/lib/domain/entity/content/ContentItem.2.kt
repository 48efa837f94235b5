package com.lornerel.lib.domain.entity.content

import com.lornerel.lib.domain.model.content.Extent
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.util.RGBColor
import io.reactivex.Maybe
import kotlinx.coroutines.rx2.rxMaybe

/**
 * For FINITE_SERIES, fetches the first series entry by its id; ROTATING_SERIES defers to
 * switchToFirstItemIfMix.
 */
fun ContentItem?.switchToFirstItemByExtent(contentRepository: ContentRepository): Maybe<ContentItem> {
    val maybeWithNewContentItem = when (this?.extent) {
        Extent.FINITE_SERIES -> {
            this?.series?.firstOrNull()?.run {
                rxMaybe {
                    contentRepository.fetchContentBySuspend(id)
                }
            }
        }
        Extent.ROTATING_SERIES -> {
            switchToFirstItemIfMix(contentRepository)
        }
        else -> null
    }
    // Any other extent, or a finite series with no entries, emits the item unchanged.
    return maybeWithNewContentItem ?: Maybe.just(this)
}

fun ContentItem?.switchToFirstItemIfMix(contentRepository: ContentRepository): Maybe<ContentItem> =
    if (this?.extent == Extent.ROTATING_SERIES) {
        // mixIds must be non-empty, because first() throws otherwise.
        contentRepository.fetchContentBy(mixIds.first().toLong())
    }else{
        Maybe.just(this)
    }

val ContentItem.rgbColorIncorporateWhite: RGBColor?
    get() {
        // Local copies let the null checks smart-cast to Int.
        val red = red
        val blue = blue
        val green = green
        return if (red != null && blue != null && green != null) {
            RGBColor.fromFakeShortVersions(red, blue, green, white)
        } else {
            null
        }
    }

val ContentItem.rgbColor: RGBColor?
    get() {
        val red = red
        val blue = blue
        val green = green
        return if (red != null && blue != null && green != null) {
            RGBColor.fromFakeShortVersions (red, blue, green)
        } else {
            null
        }
    }
