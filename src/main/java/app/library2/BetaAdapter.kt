package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object BetaAdapter: b_2<SelviRexFields.AudioList> {
	private val RESPONSE_NAMES = listOf("__typename",
		"beta",)

	/**
	 * __typename is required, and the !! throws NullPointerException if it is absent; beta may
	 * stay null. The audio list fields are read after the loop and written without a key of their
	 * own.
	 */
	override fun a(reader: f_2, customScalarAdapters: z_2): SelviRexFields.AudioList {
		var __typename: String? = null
		var beta: Boolean? = null
		while (true) {
			when (reader.v1(RESPONSE_NAMES)) {
				0 -> __typename = d_2.a.a(reader, customScalarAdapters)
				1 -> beta = d_2.l.a(reader, customScalarAdapters)
				else -> break
			}
		}
		reader.j()
		val audioListFields = AudioListFieldsAdapter.a(reader, customScalarAdapters)
		return SelviRexFields.AudioList(
			typename = __typename!!,
			beta = beta,
			audioListFields = audioListFields
		)
	}

	override fun b(writer: g_2, customScalarAdapters: z_2, value: SelviRexFields.AudioList) {
	    writer.u("__typename")
		d_2.a.b(writer, customScalarAdapters, value.typename)
		writer.u("beta")
		d_2.l.b(writer, customScalarAdapters, value.beta)
		AudioListFieldsAdapter.b(writer, customScalarAdapters, value.audioListFields)
	}
}
