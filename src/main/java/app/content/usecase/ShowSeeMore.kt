/*
 * Copies a FilterableChoiceContent with new see-more flags for colors and sounds, and an omitted
 * flag becomes false rather than keeping its old value.
 */
package app.content.usecase

import app.sounds.FilterableChoiceContent

fun FilterableChoiceContent.withSeeMore(
    colorsShowSeeMore: Boolean = false,
    soundsShowSeeMore: Boolean = false
): FilterableChoiceContent =
    FilterableChoiceContent(
        colors.copy(showSeeMore = colorsShowSeeMore),
        sounds.copy(showSeeMore = soundsShowSeeMore)
    )
