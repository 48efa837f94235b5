package app.sounds

import co.vallenor.rest.domain.model.ContentId

/**
 * Content that can be offered in a ChoiceList: identified by its content id, and matched against
 * the list's filters.
 */
interface ChoiceItem {
    val id: ContentId
    val filters: List<ColorFilter2>
}
