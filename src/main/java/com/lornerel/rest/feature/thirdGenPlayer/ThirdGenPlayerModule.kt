/*
 * Registers Koin definitions resolvable only inside an IoTDevice scope, where the player view
 * model gets the scope's HBProduct and a GetRecentlyPlayedSounds built from PlayHistoryRepository.
 */
package com.lornerel.rest.feature.thirdGenPlayer

import co.vallenor.rest.domain.HBProduct
import com.lornerel.rest.domain.repository.PlayHistoryRepository
import com.lornerel.rest.feature.thirdGenPlayer.usecase.GetRecentlyPlayedSounds
import com.lornerel.rest.feature.thirdGenPlayer.viewmodel.ThirdGenPlayerViewModel
import com.lornerel.lib.domain.model.iot.IoTDevice
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val thirdGenPlayerModule = module {
    scope<IoTDevice> {
        viewModel<ThirdGenPlayerViewModel> {
            ThirdGenPlayerViewModel(
                product = get<HBProduct>(),
                get<GetRecentlyPlayedSounds>()
            )
        }

        // Scoped gives one use case per device scope, shared by every view model resolved there.
        scoped<GetRecentlyPlayedSounds> {
            GetRecentlyPlayedSounds(playHistoryRepository = get<PlayHistoryRepository>())
        }
    }
}
