/*
 * Describes where an image comes from: a solid color, a vector, a drawable resource with a tint,
 * or a URL provider with optional size, crop and thumbnail flags. Each case carries an optional
 * StringSource description. The companion factories build these cases and return them typed as the
 * sealed interface, so callers branch with an exhaustive when.
 */
package app.ui5

import app.common.ImageUrl
import app.common.UrlProvider
import androidx.compose.ui.graphics.vector.ImageVector

sealed interface ImageSource2 : ImageSource {
    data class Color(
        val color: androidx.compose.ui.graphics.Color,
        override val description: StringSource?,
    ) : ImageSource2

    data class Vector(
        val vector: ImageVector,
        override val description: StringSource?,
    ) : ImageSource2

    /**
     * The Unspecified default tint means no tint colour is given.
     */
    data class Resource(
        val id: Int,
        override val description: StringSource? = null,
        val tint: androidx.compose.ui.graphics.Color = androidx.compose.ui.graphics.Color.Unspecified,
    ) : ImageSource2

    /**
     * When width and height are null, no target size is set.
     */
    data class UrlSource(
        override val description: StringSource? = null,
        val imageUrlSource: UrlProvider,
        val width: Int? = null,
        val height: Int? = null,
        val crop: Boolean = false,
        val thumbnail: Boolean = false,
    ) : ImageSource2

    companion object Factory {

        /**
         * Wraps the raw string in ImageUrl and leaves size, crop and thumbnail at their defaults.
         */
        fun fromUrl(url: String, description: StringSource? = null): ImageSource2 =
            UrlSource(description = description, imageUrlSource = ImageUrl(url))

        /**
         * A null url gives null rather than an image source. Any other string gives the same
         * result as fromUrl.
         */
        fun fromNullableUrl(url: String?, description: StringSource? = null): ImageSource2? =
            url?.let { fromUrl(url, description) }

        fun fromSource(
            source: UrlProvider,
            description: StringSource? = null,
            width: Int? = null,
            height: Int? = null,
            crop: Boolean = false,
            thumbnail: Boolean = false,
        ): ImageSource2 =
            UrlSource(
                description = description,
                imageUrlSource = source,
                width = width,
                height = height,
                crop = crop,
                thumbnail = thumbnail
            )

        fun fromResource(
            id: Int,
            description: StringSource? = null,
            tint: androidx.compose.ui.graphics.Color = androidx.compose.ui.graphics.Color.Unspecified,
        ): ImageSource2 =
            Resource(id, description, tint)

        fun fromColor(color: androidx.compose.ui.graphics.Color, description: StringSource? = null): ImageSource2 =
            Color(color, description)

        /**
         * Unlike the other factories, description has no default here, so callers must pass it,
         * even if only null.
         */
        fun fromVector(vector: ImageVector, description: StringSource?): ImageSource2 =
            Vector(vector, description)
    }
}
