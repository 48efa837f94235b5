package app.schema

import graphql.scalars.m0_2

class ChannelSchema {
    companion object {
        /**
         * Read by SelviRexFeaturedContentSchema during its initialization, so this companion
         * initializes first.
         */
        val channelType: m0_2 = m0_2.a_2("Channel")
            .b(listOf(EntrySchema.entryType))
            .a()
    }
}
