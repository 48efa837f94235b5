package app.schema

import com.apollographql.apollo3.api.UnionType

class AudioSchema {
    companion object {
        /**
         * The audio of a combo is a channel, a sound or a track.
         */
        val audioType: UnionType =
            UnionType("AudiolightComboAudio", ChannelSchema.channelType, SoundSchema.soundType, TrackSchema.trackType)
    }
}
