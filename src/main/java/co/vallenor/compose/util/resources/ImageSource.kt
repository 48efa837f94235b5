/*
 * Models a still image as one of six kinds under a sealed interface, so a `when` over ImageSource
 * must handle each kind or add an else branch. Every kind carries a nullable description that
 * defaults to null. The companion object offers factories that all return the ImageSource type
 * rather than a subtype. Several of those factories are aliases that delegate to one another.
 */
package co.vallenor.compose.util.resources

import androidx.compose.ui.graphics.vector.ImageVector
import app.common.UrlProvider

/**
 * Still images: a drawable, a vector, a plain colour or an image loaded from an address. Each kind
 * carries an optional description for accessibility.
 */
sealed interface ImageSource : IconResource {
    /**
     * Every subtype overrides this as a constructor parameter that defaults to null.
     */
    val description: StringSource?

    /** A drawable resource, drawn with [tint] when one is given. */
    data class Color(
        val resource: Int,
        val tint: androidx.compose.ui.graphics.Color? = null,
        override val description: StringSource? = null,
    ) : ImageSource

    /**
     * The vector factory leaves color null, so only the constructor can set it.
     */
    data class Vector(
        val asset: ImageVector,
        val color: androidx.compose.ui.graphics.Color? = null,
        override val description: StringSource? = null,
    ) : ImageSource

    /**
     * Holds the address as a finished string, unlike Resource, whose address a UrlProvider builds.
     */
    data class Url(val url: String, override val description: StringSource? = null) : ImageSource

    /** An image whose address [resource] builds. */
    data class Resource(val resource: UrlProvider, override val description: StringSource? = null) : ImageSource

    /** [blended] drawn over [primary] at [percentage] percent. */
    data class Blended(
        val primary: Resource,
        val blended: Resource,
        val percentage: Int,
        override val description: StringSource? = null,
    ) : ImageSource

    /**
     * Needs no resource or address, only the colour itself; fromColor and solid build it.
     */
    data class SolidColor(
        val color: androidx.compose.ui.graphics.Color,
        override val description: StringSource? = null,
    ) : ImageSource

    companion object {
        /**
         * Passes no tint, so the Color subtype it builds keeps tint null.
         */
        fun drawable(res: Int, description: StringSource? = null): ImageSource = Color(res, description = description)

        /**
         * Same result as drawable, as are fromRes, fromResource, resource and of below.
         */
        fun fromDrawable(res: Int, description: StringSource? = null): ImageSource = drawable(res, description)

        fun fromRes(res: Int, description: StringSource? = null): ImageSource = drawable(res, description)

        fun fromResource(res: Int, description: StringSource? = null): ImageSource = drawable(res, description)

        fun resource(res: Int, description: StringSource? = null): ImageSource = drawable(res, description)

        fun of(res: Int, description: StringSource? = null): ImageSource = drawable(res, description)

        /**
         * Unlike the other factories, description has no default and comes before tint, and tint
         * cannot be null.
         */
        fun fromTintedResource(
            res: Int,
            description: StringSource?,
            tint: androidx.compose.ui.graphics.Color,
        ): ImageSource = Color(res, tint, description)

        /**
         * Builds SolidColor, not the Color subtype, which holds a drawable resource id instead of
         * a colour.
         */
        fun fromColor(color: androidx.compose.ui.graphics.Color, description: StringSource? = null): ImageSource =
            SolidColor(color, description)

        fun solid(color: androidx.compose.ui.graphics.Color, description: StringSource? = null): ImageSource =
            fromColor(color, description)

        /**
         * Leaves the Vector's color null.
         */
        fun vector(asset: ImageVector, description: StringSource? = null): ImageSource = Vector(asset, description = description)

        fun fromUrl(url: String, description: StringSource? = null): ImageSource = Url(url, description)

        /**
         * Alias of fromUrl.
         */
        fun url(url: String, description: StringSource? = null): ImageSource = fromUrl(url, description)

        /**
         * Wraps the UrlProvider in Resource, unlike fromUrl, which takes a finished address.
         */
        fun remote(resource: UrlProvider, description: StringSource? = null): ImageSource = Resource(resource, description)
    }
}
