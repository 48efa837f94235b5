package app.graphql.adapter

import app.library2.AudioListFieldsAdapter
import app.query.RoutineEditViewQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Converts AudioItems by reading "__typename" by key, then rewinding so audioListFields are taken
 * from the same object.
 */
internal class TypedReferenceAdapter private constructor() : b_2<RoutineEditViewQuery.AudioItems> {

    override fun a(reader: f_2, customScalarAdapters: z_2): RoutineEditViewQuery.AudioItems {
        var p0: String? = null
        while (true) {
            when (reader.v1(responseKeys)) {
                0 -> p0 = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.j()
        val p1 = AudioListFieldsAdapter.a(reader, customScalarAdapters)
        // Throws NullPointerException if "__typename" was missing or null.
        return RoutineEditViewQuery.AudioItems(__typename = p0!!, audioListFields = p1)
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: RoutineEditViewQuery.AudioItems) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.__typename)

        // audioListFields are written with no key, so they merge into the object that already
        // holds "__typename".
        AudioListFieldsAdapter.b(writer, customScalarAdapters, value.audioListFields)
    }

    companion object {
        internal val instance = TypedReferenceAdapter()
        private val responseKeys = listOf("__typename")
    }
}
