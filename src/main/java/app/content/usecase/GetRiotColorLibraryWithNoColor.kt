/*
 * Builds a color list from one category of the full color library, chosen by a fixed id. The item
 * fetched under ColorItem.NO_COLOR_ID is placed at the front. A null library or a missing category
 * gives no library colors. A null fetch result adds no front entry, so the result may be empty.
 */
package app.content.usecase

import app.content.library.FetchColorLibrary
import app.content.library.LibraryFilter
import app.sounds.ColorLibrary
import app.sounds.ColorMetadata
import co.vallenor.rest.domain.model.ColorItem

class GetRiotColorLibraryWithNoColor(
    private val colorLibrary: FetchColorLibrary,
    private val fetchSuperContent: FetchSuperContent
) {
    suspend operator fun invoke(): List<ColorMetadata> {
        // If the library is null, the safe-call chain below yields an empty list.
        val library: ColorLibrary? = colorLibrary.invoke(LibraryFilter.All)
        // Colors of the library category with this fixed id
        val colors =
            library?.categories?.find { it.id == "13UIk900lzxq5nF915chV8" }?.colors.orEmpty()
        val noColorId = ColorItem.NO_COLOR_ID
        // fetchContent returns null for ordinary failures and throws only those that
        // isRealCancellation flags.
        val colorItem =
            fetchSuperContent.fetchContent(noColorId, ColorItem::class)
        // toMutableList makes a new list, so inserting at index 0 leaves the library's own list
        // unchanged.
        val colorMetadata = colors.toMutableList()
        // The "no color" item goes first
        colorItem?.let {
            // For example, three library colors plus a successful fetch give four entries, with
            // no-color first; whiteLevel and rgbColor are left null.
            colorMetadata.add(
                0,
                ColorMetadata(
                    id = it.id,
                    imageUrl = it.imageUrl,
                    description = it.title,
                    whiteLevel = null,
                    rgbColor = null,
                    filters = it.filters,
                )
            )
        }

        return colorMetadata
    }
}
