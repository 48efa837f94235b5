/*
 * Maps GetAppViewQuery's Item to and from JSON: a nullable "hidden" flag plus a nullable
 * categories collection. CategoriesAdapter handles the collection's fields inside an
 * obj().nullable() wrapper.
 */
package app.graphql.adapter

import app.query.GetAppViewQuery.CategoriesCollection
import app.query.GetAppViewQuery.Item
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CategoriesPageAdapter : Adapter<Item> {
    /**
     * Positions here are what selectName returns: 0 for "hidden" and 1 for "categoriesCollection".
     * Reordering this list without changing the when branches would swap the two fields.
     */
    private val RESPONSE_NAMES = listOf("hidden", "categoriesCollection")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Item {
        var _hidden: Boolean? = null
        var _categoriesCollection: CategoriesCollection? = null
        while (true) {
            // Keys may arrive in any order. For example, {"categoriesCollection": null, "hidden":
            // true} yields index 1 and then 0, giving hidden = true and a null collection. A
            // repeated key overwrites the earlier value.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _hidden = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                1 -> _categoriesCollection = CategoriesAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return Item(
            hidden = _hidden,
            categoriesCollection = _categoriesCollection
        )
    }

    /**
     * Both keys are always written in this fixed order, with JSON null for a null value.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Item) {
        writer.name("hidden")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.hidden)
        writer.name("categoriesCollection")
        CategoriesAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.categoriesCollection)
    }
}
