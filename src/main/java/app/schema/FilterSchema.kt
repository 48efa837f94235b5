package app.schema

import graphql.scalars.m0_2

class FilterSchema {
    companion object {
        /**
         * Holds a one-element list of EntrySchema.entryType, taken at initialization.
         */
        val filterType: m0_2 = m0_2.a_2("Filter")
            .b(listOf(EntrySchema.entryType))
            .a()
    }
}
