/*
 * Pairs a subcategory title with its icon URL as a value type.
 */
package co.vallenor.rest.domain.model

data class SubcategoryMetadata (
        val title: String,
        val iconUrl: String
)
