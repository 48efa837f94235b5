package app.device.settings

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SubcategoryMetadata

/**
 * Data class representing the content selection state.
 */
data class ContentSelectionState(
    val color: ColorItem?,
    val sound: SoundContent2?,
    val fallbackSound: SoundContent2,
    val fallbackColor: ColorItem,
    val soundCategoryMetadata: SubcategoryMetadata? = null,
)
