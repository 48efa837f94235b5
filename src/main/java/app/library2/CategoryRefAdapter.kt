package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CategoryRefAdapter: Adapter<ChannelFieldsWithTracks.Theme> {
	private val RESPONSE_NAMES = listOf("__typename")

	/**
	 * Only __typename is read in the loop. The thumbnail fields are then read from the same reader
	 * after reader.rewind(), and a missing __typename makes the !! throw NullPointerException.
	 */
	override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ChannelFieldsWithTracks.Theme {
		var __typename: String? = null
		while (true) {
			when (reader.selectName(RESPONSE_NAMES)) {
				0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
				else -> break
			}
		}
		reader.rewind()
		val themeFields = ThumbnailFieldsAdapter.fromJson(reader, customScalarAdapters)
		return ChannelFieldsWithTracks.Theme(
			__typename = __typename!!,
			themeFields = themeFields
		)
	}

	override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ChannelFieldsWithTracks.Theme) {
		writer.name("__typename")
		StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
		ThumbnailFieldsAdapter.toJson(writer, customScalarAdapters, value.themeFields)
	}
}
