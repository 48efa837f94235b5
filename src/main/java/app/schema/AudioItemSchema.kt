package app.schema

import com.apollographql.apollo3.api.UnionType

class AudioItemSchema {
    companion object {
        /**
         * An audio list item is a channel, a sound or a track.
         */
        val audioItemType: UnionType =
            UnionType("AudioListAudioItemsItem", ChannelSchema.channelType, SoundSchema.soundType, TrackSchema.trackType)
    }
}
