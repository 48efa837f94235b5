/*
 * Holds the data of a GraphQL fragment on a category: optional text fields, five optional
 * collections, and the fields of an entry fragment. Each collection wraps a list whose elements
 * may be null, and each element carries its own __typename alongside its EntryFields.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

data class CategoryFields (
    val __typename: String,
    val title: String?,
    val description: String?,
    val devCode: String?,
	val soundsCollection: SoundsCollection?,
	val tracksCollection: TracksCollection?,
	val channelsCollection: ChannelsCollection?,
	val colorsCollection: ColorsCollection?,
	val subcategoriesCollection: SubcategoriesCollection?,
    val entryFields: EntryFields,
): Fragment.Data {
	/**
	 * A null SoundsCollection and an empty items list are separate states, and any element of the
	 * list may itself be null.
	 */
	data class SoundsCollection(
		val items: List<Item?>,
	)

	data class Item(
		val __typename: String,
		val entryFields: EntryFields,
	)

	data class TracksCollection(
		val items: List<Item1?>,
	)
	data class Item1(
		val __typename: String,
		val entryFields: EntryFields,
	)

	data class ChannelsCollection(
		val items: List<Item2?>,
	)

	data class Item2(
		val __typename: String,
		val entryFields: EntryFields,
	)

	data class ColorsCollection(
		val items: List<Item3?>,
	)

	data class Item3(
		val __typename: String,
		val entryFields: EntryFields,
	)

	/**
	 * Unlike the other collections, this list is named subcategories
	 * rather than items.
	 */
	data class SubcategoriesCollection(
		val subcategories: List<Subcategory?>
	)

	data class Subcategory(
		val __typename: String,
		val entryFields: EntryFields,
	)
}
