package app.schema

import graphql.scalars.m0_2

class ThemeSchema {
    companion object {
        /**
         * The read of EntrySchema.entryType here initializes EntrySchema's companion before this
         * value is stored.
         */
        val themeType: m0_2 = m0_2.a_2("Theme")
            .b(listOf(EntrySchema.entryType))
            .a()
    }
}
