/*
 * Enumerates three audio layout options, with no values attached to them.
 */
package co.vallenor.rest.domain.model.library

enum class AudioLayout {
    Horizontal,

    NarrowHorizontal,

    Vertical
}
