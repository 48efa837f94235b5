package app.schema

import graphql.scalars.m0_2

class CategoryCollectionSchema {
    companion object {
        /**
         * Reads no other schema value, so initialization order does not matter here.
         */
        val categoryCollectionType: m0_2 = m0_2.a_2("CategoryCollection").a()
    }
}
