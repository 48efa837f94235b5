package co.vallenor.rest.domain.model

import app.common.UrlProvider
import app.sounds.ColorFilter2

/**
 * Library content: a sound ([SoundContent2]) or a color ([ColorItem]). Sealed, so a `when` over
 * Content2 handles both families.
 */
sealed class Content2 {
    abstract val id: ContentId
    abstract val imageUrl: UrlProvider
    abstract val title: String
    abstract val isPremium: Boolean
    abstract val newItem: Boolean
    /** Only content that says otherwise is hidden or beta. */
    open val hidden: Boolean = false
    open val beta: Boolean = false
    abstract val filters: List<ColorFilter2>

    /**
     * The same id under the name the content helpers read it by.
     */
    val contentId: ContentId
        get() = id
}
