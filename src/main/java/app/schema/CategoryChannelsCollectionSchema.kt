package app.schema

import graphql.scalars.m0_2

class CategoryChannelsCollectionSchema {
    companion object {
        /**
         * The name string is not checked by the compiler, so a typo still builds.
         */
        val categoryChannelsCollectionType: m0_2 = m0_2.a_2("CategoryChannelsCollection").a()
    }
}
