package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object CategoryRefAdapter: b_2<ChannelFieldsWithTracks.Theme> {
	private val RESPONSE_NAMES = listOf("__typename")

	/**
	 * Only __typename is read in the loop. The thumbnail fields are then read from the same reader
	 * after reader.j(), and a missing __typename makes the !! throw NullPointerException.
	 */
	override fun a(reader: f_2, customScalarAdapters: z_2): ChannelFieldsWithTracks.Theme {
		var __typename: String? = null
		while (true) {
			when (reader.v1(RESPONSE_NAMES)) {
				0 -> __typename = d_2.a.a(reader, customScalarAdapters)
				else -> break
			}
		}
		reader.j()
		val themeFields = ThumbnailFieldsAdapter.a(reader, customScalarAdapters)
		return ChannelFieldsWithTracks.Theme(
			__typename = __typename!!,
			themeFields = themeFields
		)
	}

	override fun b(writer: g_2, customScalarAdapters: z_2, value: ChannelFieldsWithTracks.Theme) {
		writer.u("__typename")
		d_2.a.b(writer, customScalarAdapters, value.__typename)
		ThumbnailFieldsAdapter.b(writer, customScalarAdapters, value.themeFields)
	}
}
