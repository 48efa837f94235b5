package app.schema

import graphql.scalars.m0_2

class SubcategoryCollectionSchema {
    companion object {
        /**
         * Created on first access to this companion, not at program start.
         */
        val subcategoryCollectionType: m0_2 = m0_2.a_2("SubcategoryCollection").a()
    }
}
