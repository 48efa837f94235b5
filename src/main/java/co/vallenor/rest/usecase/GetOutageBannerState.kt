package co.vallenor.rest.usecase

import co.vallenor.rest.domain.feature.ConfigClient
import co.vallenor.rest.domain.feature.ConfigWithUpdates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

/**
 * Turns config updates into a stream of outage banners. Each update re-reads the OutageBanner key,
 * and a value passes only when the decoded data differs from the previous one.
 */
class GetOutageBannerState(
    private val configWithUpdates: ConfigWithUpdates
) {
    operator fun invoke(): Flow<OutageBanner?> {
        return configWithUpdates.reader()
            .observeUpdates()
            .mapNotNull {
                // A null read drops that update, so the last banner emitted stays in effect.
                configWithUpdates.reader()
                    .read(ConfigClient.ConfigKey.OutageBanner, OutageBannerData::class)
            }
            .distinctUntilChanged()  // Only emit when the banner data changed
            .map { it.values }  // Extract the OutageBanner from OutageBannerData
    }
}
