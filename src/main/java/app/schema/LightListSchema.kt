package app.schema

import graphql.scalars.m0_2

class LightListSchema {
    companion object {
        /**
         * The one-element list ties this value to EntrySchema.entryType at creation.
         */
        val lightListType: m0_2 = m0_2.a_2("LightList")
            .b(listOf(EntrySchema.entryType))
            .a()
    }
}
