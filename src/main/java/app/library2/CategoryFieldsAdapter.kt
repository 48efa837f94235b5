package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object SoundFieldsAdapter: b_2<SoundFields> {
    /**
     * Each name's position is its branch index in the read loop below, so reordering this list
     * without renumbering the branches puts values into the wrong fields. The key "hatchId" fills
     * the id property.
     */
    private val RESPONSE_NAMES = listOf("__typename", "hatchId", "title", "description", "hidden", "newItem", "image", "portraitImage", "thumbnailImage", "wavFile", "editPhaseTypeCollection", "theme", "filtersCollection")

	override fun a(reader: f_2, customScalarAdapters: z_2): SoundFields {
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
			// Any index outside 0..12 ends the loop, and fields not yet read stay null.
			when (reader.v1(RESPONSE_NAMES)) {
				0 -> typename = d_2.a.a(reader, customScalarAdapters)
				1 -> id = d_2.k.a(reader, customScalarAdapters)
				2 -> title = d_2.i.a(reader, customScalarAdapters)
				3 -> description = d_2.i.a(reader, customScalarAdapters)
				4 -> hidden = d_2.l.a(reader, customScalarAdapters)
				5 -> newItem = d_2.l.a(reader, customScalarAdapters)

				6 -> image = d_2.b(d_2.d(ImageAdapter, false))
					.a(reader, customScalarAdapters)
				7 -> portraitImage = d_2.b(d_2.d(PortraitImageAdapter, false))
					.a(reader, customScalarAdapters)
				8 -> thumbnailImage = d_2.b(d_2.d(ThumbnailImageAdapter, false))
					.a(reader, customScalarAdapters)
				9 -> wavFile = d_2.b(d_2.d(WavFileAdapter, false))
					.a(reader, customScalarAdapters)
				10 -> editPhaseTypeCollection = d_2.b(d_2.d(EditPhaseTypeCollectionAdapter, false))
					.a(reader, customScalarAdapters)
				// the theme object is read buffered
				11 -> theme = d_2.b(d_2.c(ThemeAdapter, true))
					.a(reader, customScalarAdapters)
				12 -> filtersCollection = d_2.b(d_2.d(FiltersCollectionAdapter, false))
					.a(reader, customScalarAdapters)
				else -> break
			}
		}
		// entryFields is read from the same reader after the loop, so it must stay after
		// reader.j().
		reader.j()
		val entryFields = EntryFieldsAdapter.a(reader, customScalarAdapters)
		// If no "__typename" was read, the !! throws NullPointerException; every other field may
		// stay null.
		return SoundFields(
			__typename = typename!!,
			id = id,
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
     * Keys are written in RESPONSE_NAMES order, and entryFields goes last with no key of its own,
     * matching the order a reads them in.
     */
    override fun b(writer: g_2, customScalarAdapters: z_2, value: SoundFields) {
		writer.u("__typename")
		d_2.a.b(writer, customScalarAdapters, value.__typename)
		writer.u("hatchId")
		d_2.k.b(writer, customScalarAdapters, value.id)
		writer.u("title")
		d_2.i.b(writer, customScalarAdapters, value.title)
		writer.u("description")
		d_2.i.b(writer, customScalarAdapters, value.description)
		writer.u("hidden")
		d_2.l.b(writer, customScalarAdapters, value.hidden)
		writer.u("newItem")
		d_2.l.b(writer, customScalarAdapters, value.newItem)
		writer.u("image")
		d_2.b(d_2.d(ImageAdapter, false)).b(writer, customScalarAdapters, value.image)
		writer.u("portraitImage")
		d_2.b(d_2.d(PortraitImageAdapter, false)).b(writer, customScalarAdapters, value.portraitImage)
		writer.u("thumbnailImage")
		d_2.b(d_2.d(ThumbnailImageAdapter, false)).b(writer, customScalarAdapters, value.thumbnailImage)
		writer.u("wavFile")
		d_2.b(d_2.d(WavFileAdapter, false)).b(writer, customScalarAdapters, value.wavFile)
		writer.u("editPhaseTypeCollection")
		d_2.b(d_2.d(EditPhaseTypeCollectionAdapter, false)).b(writer, customScalarAdapters, value.editPhaseTypeCollection)
		writer.u("theme")
		// Theme uses d_2.c with true here, as in its read branch, and the two must change
		// together.
		d_2.b(d_2.c(ThemeAdapter, true)).b(writer, customScalarAdapters, value.theme)
		writer.u("filtersCollection")
		d_2.b(d_2.d(FiltersCollectionAdapter, false)).b(writer, customScalarAdapters, value.filtersCollection)
		EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)
    }
}
