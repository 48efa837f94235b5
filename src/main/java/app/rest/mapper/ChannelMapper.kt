package app.rest.mapper

import app.query.GetChannelsQuery
import co.vallenor.rest.domain.model.SoundContent2

/** Maps the channels query's data to wind-down channels; empty items are skipped. */
object ChannelMapper {

    fun channels(data: GetChannelsQuery.Data): List<SoundContent2.WindDownChannel> =
        data.channelCollection?.items.orEmpty().mapNotNull { it?.channelFieldsWithTracks?.toWindDownChannel() }
}
