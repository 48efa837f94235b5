package app.schema

import graphql.scalars.m0_2

class CategoryTracksCollectionSchema {
    companion object {
        /**
         * Created on first access to this companion, then reused for every read.
         */
        val categoryTracksCollectionType: m0_2 = m0_2.a_2("CategoryTracksCollection").a()
    }
}
