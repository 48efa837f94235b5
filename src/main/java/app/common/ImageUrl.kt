package app.common

/**
 * A plain image address. Requested sizes are passed as the image service's w and h query
 * parameters, and crop asks it to fill that size (fit=fill); with none of them the address is
 * returned as it is.
 */
data class ImageUrl(val url: String) : UrlProvider {
    override fun toUrl(requestedWidth: Int?, requestedHeight: Int?, crop: Boolean): String {
        val params = buildList {
            requestedWidth?.let { add("w=$it") }
            requestedHeight?.let { add("h=$it") }
            if (crop) add("fit=fill")
        }
        if (params.isEmpty()) return url
        val separator = if ('?' in url) "&" else "?"
        return url + separator + params.joinToString("&")
    }
}
