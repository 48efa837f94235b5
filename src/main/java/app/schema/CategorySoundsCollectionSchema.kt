package app.schema

import graphql.scalars.m0_2

class CategorySoundsCollectionSchema {
    companion object {
        /**
         * Initialized once; being a val, the reference cannot be reassigned.
         */
        val categorySoundsCollectionType: m0_2 = m0_2.a_2("CategorySoundsCollection").a()
    }
}
