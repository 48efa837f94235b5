/*
 * Produces a URL string from an optional requested width and height and a crop flag.
 */
package app.common

interface UrlProvider {
    fun toUrl(
        requestedWidth: Int? = null,
        requestedHeight: Int? = null,
        crop: Boolean = false,
    ): String
}
