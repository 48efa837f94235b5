package app.schema

import graphql.scalars.m0_2

class CategoryColorsCollectionSchema {
    companion object {
        /**
         * Same pattern as the other collection values: the name, then a().
         */
        val categoryColorsCollectionType: m0_2 = m0_2.a_2("CategoryColorsCollection").a()
    }
}
