package app.schema

import graphql.scalars.m0_2

class TrackSchema {
    companion object {
        /**
         * b gets a one-element list; EntrySchema.entryType is read at this point.
         */
        val trackType: m0_2 = m0_2.a_2("Track")
            .b(listOf(EntrySchema.entryType))
            .a()
    }
}
