package app.schema

import graphql.scalars.m0_2

class SubcategorySchema {
    companion object {
        /**
         * Reading EntrySchema.entryType forces EntrySchema's companion to initialize before this
         * value is stored.
         */
        val subcategoryType: m0_2 = m0_2.a_2("Subcategory")
            .b(listOf(EntrySchema.entryType))
            .a()
    }
}
