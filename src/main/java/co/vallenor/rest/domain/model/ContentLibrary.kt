/*
 * Holds tag lists, product groups and content-to-preset pairs; allItems lists the presets in pair
 * order, built once on first read and then reused.
 */
package co.vallenor.rest.domain.model

data class ContentLibrary(
    val tags: List<ContentItem3>,
    val altTags: List<ContentItem3>,
    val productGroups: List<ProductGroup>,
    val contentPairs: List<Pair<Content2, Preset2>>,
) {

    private val contentItemsLazy = lazy {
        contentPairs.map { it.second }
    }

    private val contentKeysLazy = lazy {
        contentPairs.map { it.first }
    }

    val allItems: List<Preset2>
        get() = contentItemsLazy.value
}
