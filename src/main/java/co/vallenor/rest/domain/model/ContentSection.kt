package co.vallenor.rest.domain.model

import app.common.UrlProvider
import app.sounds.ColorFilter2

/**
 * Sealed, so every subtype must sit in this package and module; action and title may be null.
 */
sealed class ContentSection {
    abstract val items: List<ColorFilter2>
    abstract val action: UrlProvider?
    abstract val contentId: ContentId
    abstract val isLocked: Boolean
    abstract val isFeatured: Boolean
    abstract val isVisible: Boolean
    abstract val isEnabled: Boolean
    abstract val title: String?
}
