package app.schema

import com.apollographql.apollo3.api.ObjectType

class FeaturedAudioListSchema {
    companion object {
        /**
         * Read by SelviRexFeaturedContentSchema during its own initialization, so this
         * companion initializes first.
         */
        val featuredAudioListType: ObjectType = ObjectType.Builder("FeaturedAudioList")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
