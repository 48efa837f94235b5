package sound.library.data

import app.library2.CategoryFields
import app.query.contentfulId

/**
 * The entry ids a library category lists, by kind, in the category's own order. Null entries and
 * a missing collection give no ids.
 */
object SoundCategoryHelper {

    fun soundIds(fields: CategoryFields): List<String> =
        fields.soundsCollection?.items.orEmpty().mapNotNull { it?.entryFields?.contentfulId }

    fun channelIds(fields: CategoryFields): List<String> =
        fields.channelsCollection?.items.orEmpty().mapNotNull { it?.entryFields?.contentfulId }

    fun colorIds(fields: CategoryFields): List<String> =
        fields.colorsCollection?.items.orEmpty().mapNotNull { it?.entryFields?.contentfulId }

    fun trackIds(fields: CategoryFields): List<String> =
        fields.tracksCollection?.items.orEmpty().mapNotNull { it?.entryFields?.contentfulId }

    fun subcategoryIds(fields: CategoryFields): List<String> =
        fields.subcategoriesCollection?.subcategories.orEmpty().mapNotNull { it?.entryFields?.contentfulId }
}
