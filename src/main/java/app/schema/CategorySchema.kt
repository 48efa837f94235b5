package app.schema

import graphql.scalars.m0_2

class CategorySchema {
    companion object {
        /**
         * Same dependency on EntrySchema; the list passed to b holds exactly that one element.
         */
        val categoryType: m0_2 = m0_2.a_2("Category")
            .b(listOf(EntrySchema.entryType))
            .a()
    }
}
