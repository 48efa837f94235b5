/*
 * Orders content items by their level, ascending, using compareValues.
 */
package app.evvavik.viewmodel

import co.vallenor.rest.data.model.ContentItem

class ContentItemComparator : Comparator<ContentItem> {
    override fun compare(o1: ContentItem, o2: ContentItem): Int = compareValues(o1.level, o2.level)
}
