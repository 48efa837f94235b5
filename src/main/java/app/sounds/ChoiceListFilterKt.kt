/*
 * Narrows choice lists by predicates into new lists that keep each list's filters and see-more
 * flag unchanged.
 */
package app.sounds

import app.sounds.FilterableChoiceContent.ChoiceList

fun <T : ChoiceItem> ChoiceList<T>.filter(
    function: (T) -> Boolean
): ChoiceList<T> {
    // Only the choices are filtered, so a predicate that rejects everything still leaves the
    // filters in place.
    return ChoiceList(
        choices = choices.filter(function),
        filters = filters,
        showSeeMore = showSeeMore,
    )
}

/**
 * Filters the colors and the sounds, each with its own predicate.
 */
fun FilterableChoiceContent.filterChoices(
    colorFilter: (ColorMetadata) -> Boolean,
    soundFilter: (SoundMetadata) -> Boolean,
): FilterableChoiceContent = copy(
    colors = colors.filter(colorFilter),
    sounds = sounds.filter(soundFilter),
)
