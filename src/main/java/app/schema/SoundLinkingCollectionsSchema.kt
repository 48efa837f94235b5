package app.schema

import graphql.scalars.m0_2

class SoundLinkingCollectionsSchema {
    companion object {
        /**
         * Built once, on first access to this companion object; every later read returns the same
         * instance.
         */
        val soundLinkingCollectionsType: m0_2 = m0_2.a_2("SoundLinkingCollections").a()
    }
}
