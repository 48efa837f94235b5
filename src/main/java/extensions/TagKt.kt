package extensions

import co.vallenor.rest.data.db.model.Tag
import co.vallenor.rest.domain.model.ContentItem3

/**
 * Converts a [ContentItem3] to a [Tag] instance.
 * If the item is already a [Tag], returns it directly.
 *
 * @return [Tag] representation of this [ContentItem3].
 */
public fun ContentItem3.toTag(): Tag {
    // The reverse of Tag's ContentItem3 view: title is the detail, isFavorite the alarmOnly flag
    // and duration the display order.
    return this as? Tag
        ?: Tag(id, text, title, isFavorite, duration)
}
