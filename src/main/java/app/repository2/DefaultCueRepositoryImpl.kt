package app.repository2

import app.api.DeviceStatusSource
import app.remote2.DeviceApi
import app.remote2.getOrNull
import app.routine.Cue

class DefaultCueRepositoryImpl(
    private val defaultDataSource: DeviceApi
) : DeviceStatusSource {
    /**
     * Null when the default cue fetch fails, because getOrNull drops the error.
     */
    override suspend fun getDefaultCue(macAddress: String): Cue? =
        defaultDataSource.getDefaultCue("6s5QRvZar86TEBUKorFItl", macAddress).getOrNull()

    companion object
}
