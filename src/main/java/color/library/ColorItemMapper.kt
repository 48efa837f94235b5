package color.library

import app.mapping.toColorMetadata
import app.query.GetCategoryDataQuery
import app.sounds.ColorMetadata

/**
 * Maps color API responses to domain objects.
 * Extracts and transforms color items from GraphQL responses.
 */
internal object ColorItemMapper {

    /**
     * Extracts and filters visible color items.
     * Hidden colors are excluded.
     */
    fun extractColorItems(data: GetCategoryDataQuery.Data): List<ColorMetadata> {
        val objectColor = data.colorCollection
        // A missing objectColor or items list gives an empty list. Null entries are dropped, and a
        // null hidden flag counts as visible.
        return objectColor?.items
            ?.filterNotNull()
            ?.filter { it.libraryColorFields.hidden != true }
            ?.map { it.libraryColorFields.toColorMetadata() }
            ?: emptyList()
    }
}
