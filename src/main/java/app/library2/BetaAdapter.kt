/*
 * Converts a GraphQL object between JSON and SelviRexFields.AudioList, decoding __typename and
 * beta itself and passing the same object to AudioListFieldsAdapter for the fragment fields.
 * Reading takes two passes over one object: the loop picks out the two known fields, then
 * reader.rewind() lets the fragment adapter read the object again from its start.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BetaAdapter: Adapter<SelviRexFields.AudioList> {
	private val RESPONSE_NAMES = listOf("__typename",
		"beta",)

	override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelviRexFields.AudioList {
		var __typename: String? = null
		var beta: Boolean? = null
		while (true) {
			when (reader.selectName(RESPONSE_NAMES)) {
				0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
				1 -> beta = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
				else -> break
			}
		}
		// This must run before the fragment read, or AudioListFieldsAdapter would continue from
		// where the loop stopped instead of from the start of the object.
		reader.rewind()
		val audioListFields = AudioListFieldsAdapter.fromJson(reader, customScalarAdapters)
		return SelviRexFields.AudioList(
			__typename = __typename!!,
			beta = beta,
			audioListFields = audioListFields
		)
	}

	override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SelviRexFields.AudioList) {
	    writer.name("__typename")
		StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
		writer.name("beta")
		NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.beta)
		AudioListFieldsAdapter.toJson(writer, customScalarAdapters, value.audioListFields)
	}
}
