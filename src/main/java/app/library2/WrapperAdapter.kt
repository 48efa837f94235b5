package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object WrapperAdapter: b_2<LibrarySoundFields.Item> {
	private val RESPONSE_NAMES = listOf("__typename")

	/**
	 * The result holds only __typename and the filter fields. The filter fields are read from the
	 * same reader after reader.j(), so that order must be kept.
	 */
	override fun a(reader: f_2, customScalarAdapters: z_2): LibrarySoundFields.Item {
		var __typename: String? = null
		while (true) {
			when (reader.v1(RESPONSE_NAMES)) {
				0 -> __typename = d_2.a.a(reader, customScalarAdapters)
				else -> break
			}
		}
		reader.j()
		val filterFields = FilterFieldsAdapter.a(reader, customScalarAdapters)
		return LibrarySoundFields.Item(
			__typename = __typename!!,
			filterFields = filterFields
		)
	}

	override fun b(writer: g_2, customScalarAdapters: z_2, value: LibrarySoundFields.Item) {
		writer.u("__typename")
		d_2.a.b(writer, customScalarAdapters, value.__typename)
		FilterFieldsAdapter.b(writer, customScalarAdapters, value.filterFields)
	}
}
