package app.schema

import graphql.scalars.m0_2

class TrackCollectionSchema {
    companion object {
        /**
         * Reads no other schema; only the name string feeds the chain.
         */
        val trackCollectionType: m0_2 = m0_2.a_2("TrackCollection").a()
    }
}
