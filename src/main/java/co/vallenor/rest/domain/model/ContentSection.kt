package co.vallenor.rest.domain.model

import app.common.UrlProvider
import app.sounds.ColorFilter2

/**
 * Sealed, so every subtype must sit in this package and module: a sound ([SoundContent2]) or a
 * color ([ColorItem]).
 */
sealed class Content2 {
    abstract val filters: List<ColorFilter2>
    abstract val imageUrl: UrlProvider
    abstract val id: ContentId
    abstract val isPremium: Boolean
    abstract val newItem: Boolean
    /** Only content that says otherwise is hidden or beta. */
    open val hidden: Boolean = false
    open val beta: Boolean = false
    abstract val title: String

    /**
     * The same id under the name the content helpers read it by.
     */
    val contentId: ContentId
        get() = id
}
