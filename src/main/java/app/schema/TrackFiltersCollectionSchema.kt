package app.schema

import graphql.scalars.m0_2

class TrackFiltersCollectionSchema {
    companion object {
        /**
         * One instance, held in the companion object and shared by all readers.
         */
        val trackFiltersCollectionType: m0_2 = m0_2.a_2("TrackFiltersCollection").a()
    }
}
