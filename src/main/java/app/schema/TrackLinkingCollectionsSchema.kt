package app.schema

import graphql.scalars.m0_2

class TrackLinkingCollectionsSchema {
    companion object {
        /**
         * Initialized when this companion is first touched, not at program start.
         */
        val trackLinkingCollectionsType: m0_2 = m0_2.a_2("TrackLinkingCollections").a()
    }
}
