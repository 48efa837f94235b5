package app.schema

import graphql.scalars.m0_2

class CategorySubcategoriesCollectionSchema {
    companion object {
        /**
         * Reads no other schema value, so it has no initialization-order constraint.
         */
        val categorySubcategoriesCollectionType: m0_2 = m0_2.a_2("CategorySubcategoriesCollection").a()
    }
}
