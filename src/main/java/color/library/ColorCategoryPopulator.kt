package color.library

import app.library2.CategoryFields
import app.mapping.toSection
import app.query.GetCategoryDataQuery
import app.sounds.SoundSection

/**
 * Populates categories with color-specific domain objects.
 * This is an orchestrator - it delegates to specialized utilities for:
 * - [ColorItemMapper] - Maps color items to domain objects
 */
internal object ColorCategoryPopulator {

    fun populateCategories(
        unpopulatedCategories: List<CategoryFields>,
        data: GetCategoryDataQuery.Data
    ): List<SoundSection> {
        return buildPopulatedCategories(
            unpopulatedCategories = unpopulatedCategories,
            data = data
        )
    }

    private fun buildPopulatedCategories(
        unpopulatedCategories: List<CategoryFields>,
        data: GetCategoryDataQuery.Data
    ): List<SoundSection> {
        // Colors are extracted once and shared by every category, rather than extracted per
        // category.
        val colorItems = ColorItemMapper.extractColorItems(data)

        // Gives one section per input category, in the same order. An empty input gives an empty
        // list.
        return unpopulatedCategories.map { category ->
            category.toSection(colorItems)
        }
    }
}
