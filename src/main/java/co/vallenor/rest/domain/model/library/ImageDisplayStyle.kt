/*
 * Lists two image display styles, each carrying only its name.
 */
package co.vallenor.rest.domain.model.library

enum class ImageDisplayStyle {
    Portrait,
    Landscape
}
