package app.schema

import graphql.scalars.m0_2

class SubcategoryChannelsCollectionSchema {
    companion object {
        /**
         * Unlike the Entry-based schemas there is no b step; only the name is set.
         */
        val subcategoryChannelsCollectionType: m0_2 = m0_2.a_2("SubcategoryChannelsCollection").a()
    }
}
