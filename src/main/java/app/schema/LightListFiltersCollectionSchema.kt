package app.schema

import graphql.scalars.m0_2

class LightListFiltersCollectionSchema {
    companion object {
        /**
         * Reads no other schema, so it can initialize in any order.
         */
        val lightListFiltersCollectionType: m0_2 = m0_2.a_2("LightListFiltersCollection").a()
    }
}
