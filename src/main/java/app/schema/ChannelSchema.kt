package app.schema

import com.apollographql.apollo3.api.ObjectType

class ChannelSchema {
    companion object {
        /**
         * Read by SelviRexFeaturedContentSchema during its initialization, so this companion
         * initializes first.
         */
        val channelType: ObjectType = ObjectType.Builder("Channel")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
