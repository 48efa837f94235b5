package extensions

import co.vallenor.rest.data.model.AltTag
import co.vallenor.rest.domain.model.ContentItem3

/**
 * Converts a [ContentItem3] to an [AltTag] instance.
 * If the item is already an [AltTag], returns it directly.
 *
 * @return [AltTag] representation of this [ContentItem3].
 */
public fun ContentItem3.toAltTag(): AltTag {
    // Returns the same instance when it is already an AltTag; otherwise copies id, text, title and
    // duration.
    return this as? AltTag
        ?: AltTag(id, text, title, duration)
}
