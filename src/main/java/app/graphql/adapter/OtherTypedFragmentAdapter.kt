package app.graphql.adapter

import app.library2.IntensityVolumeAdapter
import app.query.GetDefaultQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads __typename, then passes the same reader to IntensityVolumeAdapter for the fragment fields
 * of SoundPair.
 */
object OtherTypedFragmentAdapter : b_2<GetDefaultQuery.SoundPair> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            GetDefaultQuery.SoundPair {
        var _typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // Called after the loop and before the fragment read. Keep this order.
        reader.j()
        val intensityVolume = IntensityVolumeAdapter.a(reader, customScalarAdapters)
        // _typename!! throws NullPointerException when branch 0 never ran.
        return GetDefaultQuery.SoundPair(
            __typename = _typename!!,
            intensityVolume = intensityVolume,
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetDefaultQuery.SoundPair,
    ) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.__typename)
        // The fragment output gets no key of its own, unlike __typename.
        IntensityVolumeAdapter.b(writer, customScalarAdapters, value.intensityVolume)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
