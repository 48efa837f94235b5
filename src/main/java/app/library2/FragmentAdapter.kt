/*
 * Reads a LibraryColorFields.Item by first taking "__typename" from the object, then rewinding and
 * passing the same object to FilterFieldsAdapter for the filter fields. toJson writes the typename
 * and lets FilterFieldsAdapter append its fields to the same object, keeping both at one level.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object FragmentAdapter : Adapter<LibraryColorFields.Item> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LibraryColorFields.Item {
        var typename: String? = null
        loop@ while (true) {
            // Only "__typename" is matched; any other selectName result ends the loop, and
            // typename stays null if the key is absent.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // The filter fragment is read from the same object, so start over.
        reader.rewind()
        val filterFields = FilterFieldsAdapter.fromJson(reader, customScalarAdapters)

        // typename!! throws when "__typename" was missing, so the typename is required while
        // filterFields comes entirely from FilterFieldsAdapter.
        return LibraryColorFields.Item(
            __typename = typename!!,
            filterFields = filterFields,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LibraryColorFields.Item,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        FilterFieldsAdapter.toJson(writer, customScalarAdapters, value.filterFields)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
