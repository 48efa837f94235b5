/*
 * Exposes a device's enabled favorite routines for display and starts a routine chosen by the
 * user. Favorites come as a flow from the scheduled-routines use case. They are filtered, sorted
 * and wrapped in step view models, and a new list is emitted each time the source emits. Playing
 * issues the transport command first, then logs the start in a coroutine bound to this view model,
 * tagged with the device's product and MAC address.
 */
package com.lornerel.rest.feature.remote.riot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.widgets.util.FavoriteViewSize
import com.lornerel.lib.analytics.AppControlAction
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.type
import com.lornerel.lib.domain.model.iot.IoTDevice
import app.analytics.LogAppControl
import com.lornerel.rest.domain.usecase.content.TransportControlsUseCase
import app.obvalor.GetAllScheduledRoutinesUseCase
import com.lornerel.rest.util.launchSafe
import com.lornerel.rest.widget.adapter.ObvaLorStepViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlin.comparisons.compareValues

class FavoritesListViewModel constructor(val iotDeviceInfo: IoTDevice, private val transportControlsUseCase: TransportControlsUseCase, private val logAppControl: LogAppControl, getScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase) : ViewModel() {
    /**
     * Given the Favorite class, the use case returns a flow of Favorite lists.
     */
    private val favoritesDataManagement = getScheduledRoutinesUseCase<Favorite>(Favorite::class)

    // Enabled favorites ordered by display order, shown as large items
    val enabledFavorites: Flow<List<ObvaLorStepViewModel>> = favoritesDataManagement.map { favorites ->
        favorites
            .filter { it.enabled }
            .sortedWith { first, second -> compareValues(first.displayOrder, second.displayOrder) }
            .map { favorite -> ObvaLorStepViewModel(favorite, viewSize = FavoriteViewSize.LARGE) }
    }

    /**
     * Read from the device on each access rather than cached.
     */
    val macAddress: String
        get() = iotDeviceInfo.macAddress

    val product: HBProduct
        get() = iotDeviceInfo.hbProduct

    /**
     * Starts the routine and logs the start as an app control action.
     */
    fun play(routine: ObvaLor) {
        transportControlsUseCase.play(routine)
        // Logging runs in the background after play is already issued, so it never delays the
        // command.
        viewModelScope.launchSafe {
            // The routine must have at least one step, because first() throws on an empty list.
            logAppControl(
                product,
                AppControlAction.START_ROUTINE,
                contentItem = routine.steps.first().sound.contentItem,
                obvaLorType = routine.type(),
                routineName = routine.name,
                macAddress = macAddress
            )
        }
    }
}
