package app.device.settings

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Sound2
import co.vallenor.rest.domain.model.SubcategoryMetadata

/**
 * Data class representing the content selection state.
 */
data class ContentSelectionState(
    val color: ColorItem?,
    val sound: Sound2?,
    val fallbackSound: Sound2,
    val fallbackColor: ColorItem,
    val soundCategoryMetadata: SubcategoryMetadata?,
)
