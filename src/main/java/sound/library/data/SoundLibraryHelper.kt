package sound.library.data

import app.mapping.toDetailItem
import app.mapping.toSimpleItem
import app.mapping.toSubcategoryItem
import app.library2.CategoryFields
import app.query.GetAppViewQuery
import app.query.GetCategoryDataQuery
import app.sounds.SoundMetadata

/**
 * Reads the sound entries of a library category query.
 */
object SoundLibraryHelper {

    /**
     * Visible sounds, tracks and channels, in that order. Null entries and hidden items are
     * dropped; beta channels are kept only with useBetaContent.
     */
    fun soundsFrom(data: GetCategoryDataQuery.Data, useBetaContent: Boolean): List<SoundMetadata> =
        buildList {
            data.soundCollection?.items?.filterNotNull()
                ?.map { it.librarySoundFields }
                ?.filter { it.hidden != true }
                ?.map { it.toSimpleItem() }
                ?.let { addAll(it) }
            data.trackCollection?.items?.filterNotNull()
                ?.map { it.libraryTrackFields }
                ?.filter { it.hidden != true }
                ?.map { it.toDetailItem() }
                ?.let { addAll(it) }
            data.channelCollection?.items?.filterNotNull()
                ?.map { it.libraryChannelFields }
                ?.filter { it.hidden != true && (it.beta != true || useBetaContent) }
                ?.map { it.toSubcategoryItem() }
                ?.let { addAll(it) }
        }

    /** The categories of the library view (its one item), without null entries. */
    fun categories(viewData: GetAppViewQuery.Data): List<CategoryFields> =
        viewData.appViewCollection?.items?.firstOrNull()?.categoriesCollection?.categories.orEmpty()
            .mapNotNull { it?.categoryFields }

    /** A see-more link is shown for a library view that stands and is not hidden. */
    fun showSeeMore(viewData: GetAppViewQuery.Data): Boolean =
        viewData.appViewCollection?.items?.firstOrNull()?.let { it.hidden != true } ?: false
}
