package app.schema

import graphql.scalars.h0_2

class EntrySchema {
    companion object {
        /**
         * Other schemas read this value while they initialize, so this companion initializes
         * before theirs.
         */
        val entryType: h0_2 = h0_2.a_2("Entry").a()
    }
}
