package app.schema

import graphql.scalars.m0_2

class SubcategoryTracksCollectionSchema {
    companion object {
        /**
         * Only a name is given; nothing else is attached before a().
         */
        val subcategoryTracksCollectionType: m0_2 = m0_2.a_2("SubcategoryTracksCollection").a()
    }
}
