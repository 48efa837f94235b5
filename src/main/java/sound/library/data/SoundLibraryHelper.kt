package sound.library.data

import app.mapping.toDetailItem
import app.mapping.toSimpleItem
import app.mapping.toSubcategoryItem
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
}
