package app.schema

import graphql.scalars.m0_2

class SelviRexSchema {
    companion object {
        /**
         * EntrySchema.entryType is read here, so EntrySchema initializes when this companion
         * loads.
         */
        val selviRexType: m0_2 = m0_2.a_2("SelviRex")
            .b(listOf(EntrySchema.entryType))
            .a()
    }
}
