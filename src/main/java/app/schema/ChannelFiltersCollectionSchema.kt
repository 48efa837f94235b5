package app.schema

import graphql.scalars.m0_2

class ChannelFiltersCollectionSchema {
    companion object {
        /**
         * Stored as a val, so the reference never changes after initialization.
         */
        val channelFiltersCollectionType: m0_2 = m0_2.a_2("ChannelFiltersCollection").a()
    }
}
