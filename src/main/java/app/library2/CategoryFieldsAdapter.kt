/*
 * Converts a GraphQL sound object between JSON and SoundFields. fromJson expects the reader to be
 * inside an already opened object. A loop matches each field name against RESPONSE_NAMES and
 * decodes it with a scalar adapter or a nested object adapter, then the reader is rewound so that
 * TypenameFragmentAdapter can read the same object again for entryFields. toJson writes the same
 * fields in list order and then lets TypenameFragmentAdapter add its fields to the same object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SoundFieldsAdapter: Adapter<SoundFields> {
    /**
     * The position of each name is the number matched in fromJson, so a new field needs its name
     * and its when branch at the same index; for example, "hidden" sits at index 4 and is decoded
     * as a nullable Boolean.
     */
    private val RESPONSE_NAMES = listOf("__typename", "hatchId", "title", "description", "hidden", "newItem", "image", "portraitImage", "thumbnailImage", "wavFile", "editPhaseTypeCollection", "theme", "filtersCollection")

	override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SoundFields {
		var typename: String? = null
		var id: Int? = null
		var title: String? = null
		var description: String? = null
		var hidden: Boolean? = null
		var newItem: Boolean? = null
		var image: SoundFields.Image? = null
		var portraitImage: SoundFields.PortraitImage? = null
		var thumbnailImage: SoundFields.ThumbnailImage? = null
		var wavFile: SoundFields.WavFile? = null
		var editPhaseTypeCollection: SoundFields.EditPhaseTypeCollection? = null
		var theme: SoundFields.Theme? = null
		var filtersCollection: SoundFields.FiltersCollection? = null
		while (true) {
			// Any result other than 0 to 12 ends the loop.
			when (reader.selectName(RESPONSE_NAMES)) {
				0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
				1 -> id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
				2 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
				3 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
				4 -> hidden = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
				5 -> newItem = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)

				// obj() reads a nested JSON object through the wrapped adapter, and nullable()
				// turns a JSON null into a Kotlin null instead of passing it to that adapter.
				6 -> image = ImageUrlAdapter2.obj().nullable()
					.fromJson(reader, customScalarAdapters)
				7 -> portraitImage = MediaUrlAdapter.obj().nullable()
					.fromJson(reader, customScalarAdapters)
				8 -> thumbnailImage = ImageUrlAdapter3.obj().nullable()
					.fromJson(reader, customScalarAdapters)
				9 -> wavFile = IconUrlAdapter.obj().nullable()
					.fromJson(reader, customScalarAdapters)
				10 -> editPhaseTypeCollection = EditPhaseTypeCollectionAdapter.obj().nullable()
					.fromJson(reader, customScalarAdapters)
				// the theme object is read buffered
				11 -> theme = ItemRefAdapter.obj(true).nullable()
					.fromJson(reader, customScalarAdapters)
				12 -> filtersCollection = ItemsCollectionAdapter.obj().nullable()
					.fromJson(reader, customScalarAdapters)
				else -> break
			}
		}
		// entryFields is read from the same reader after the loop, so it must stay after
		// reader.rewind().
		reader.rewind()
		// The fragment adapter sees the whole object, including the fields the loop has already
		// consumed.
		val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
		// Only __typename is required: if it never appeared, the !! throws NullPointerException,
		// while every other absent field stays null.
		return SoundFields(
			__typename = typename!!,
			hatchId = id,
			title = title,
			description = description,
			hidden = hidden,
			newItem = newItem,
			image = image,
			portraitImage = portraitImage,
			thumbnailImage = thumbnailImage,
			wavFile = wavFile,
			editPhaseTypeCollection = editPhaseTypeCollection,
			theme = theme,
			filtersCollection = filtersCollection,
			entryFields = entryFields)
	}

    /**
     * Writes only names and values; beginObject and endObject are left to the caller, which
     * matches how fromJson expects an already opened object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SoundFields) {
		writer.name("__typename")
		StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
		writer.name("hatchId")
		NullableIntAdapter.toJson(writer, customScalarAdapters, value.hatchId)
		writer.name("title")
		NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
		writer.name("description")
		NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
		writer.name("hidden")
		NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.hidden)
		writer.name("newItem")
		NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.newItem)
		writer.name("image")
		ImageUrlAdapter2.obj().nullable().toJson(writer, customScalarAdapters, value.image)
		writer.name("portraitImage")
		MediaUrlAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.portraitImage)
		writer.name("thumbnailImage")
		ImageUrlAdapter3.obj().nullable().toJson(writer, customScalarAdapters, value.thumbnailImage)
		writer.name("wavFile")
		IconUrlAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.wavFile)
		writer.name("editPhaseTypeCollection")
		EditPhaseTypeCollectionAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.editPhaseTypeCollection)
		writer.name("theme")
		// Theme uses obj(true) here, as in its read branch, and the two must change
		// together.
		ItemRefAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.theme)
		writer.name("filtersCollection")
		ItemsCollectionAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.filtersCollection)
		// No name is written for entryFields, so the fragment's own fields are added to the
		// current object, and reading them back depends on the rewind in fromJson.
		TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
    }
}
