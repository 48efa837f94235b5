/*
 * Bundles an optional tag, a title that defaults to the tag's text, a see-all flag and presets.
 */
package app.content

import co.vallenor.rest.domain.model.ContentItem3
import co.vallenor.rest.domain.model.Marker
import co.vallenor.rest.domain.model.Preset2

data class CuratedContentItems(
    val tag: ContentItem3? = null,
    val title: String? = tag?.text,
    val showSeeAll: Boolean = false,
    val contentItems: List<Preset2> = emptyList(),
) : Marker
