package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WrapperAdapter: Adapter<LibrarySoundFields.Item> {
	private val RESPONSE_NAMES = listOf("__typename")

	/**
	 * The result holds only __typename and the filter fields. The filter fields are read from the
	 * same reader after reader.rewind(), so that order must be kept.
	 */
	override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LibrarySoundFields.Item {
		var __typename: String? = null
		while (true) {
			when (reader.selectName(RESPONSE_NAMES)) {
				0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
				else -> break
			}
		}
		reader.rewind()
		val filterFields = FilterFieldsAdapter.fromJson(reader, customScalarAdapters)
		return LibrarySoundFields.Item(
			__typename = __typename!!,
			filterFields = filterFields
		)
	}

	override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LibrarySoundFields.Item) {
		writer.name("__typename")
		StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
		FilterFieldsAdapter.toJson(writer, customScalarAdapters, value.filterFields)
	}
}
