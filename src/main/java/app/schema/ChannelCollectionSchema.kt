package app.schema

import graphql.scalars.m0_2

class ChannelCollectionSchema {
    companion object {
        /**
         * Has no b step, so nothing from EntrySchema is attached.
         */
        val channelCollectionType: m0_2 = m0_2.a_2("ChannelCollection").a()
    }
}
