/*
 * Lists the two scale modes callers can request from imageLoadingPainter.
 */
package co.vallenor.compose.util.imageLoading

enum class RequestedScale {
    FILL,
    FIT,
}
