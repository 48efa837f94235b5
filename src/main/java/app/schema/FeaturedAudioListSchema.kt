package app.schema

import graphql.scalars.m0_2

class FeaturedAudioListSchema {
    companion object {
        /**
         * Read by SelviRexFeaturedContentSchema during its own initialization, so this
         * companion initializes first.
         */
        val featuredAudioListType: m0_2 = m0_2.a_2("FeaturedAudioList")
            .b(listOf(EntrySchema.entryType))
            .a()
    }
}
