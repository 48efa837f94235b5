/*
 * Builds the list of routines offered as replacements for one routine type. The list is recomputed
 * whenever the routines or the device state emit.
 */
package com.lornerel.rest.feature.remote.riot.viewModel

import com.lornerel.rest.feature.remote.riot.editfavorite.isSleepScene
import androidx.lifecycle.ViewModel
import co.vallenor.widgets.util.FavoriteViewSize
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.protocol.shadow.toSound
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.obvaLorIfPlayingOrNone
import com.lornerel.rest.domain.usecase.routine.ObvaLorReplaceUseCase
import com.lornerel.rest.widget.adapter.ObvaLorStepViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

private const val ARG_SELECTED_ROUTINE_ID = "SELECTED_ROUTINE_ID"

class ReplaceRoutinePickerViewModel(
    val routineType: ObvaLorType,
    replaceRoutineUseCase: ObvaLorReplaceUseCase,
    iotDevice: HBIoTDevice<NightlightDevice.State, *, *>
) : ViewModel() {

    /**
     * Fetched once for the constructor's routine type, and each emission is a result wrapper.
     */
    private val routinesByType = replaceRoutineUseCase
        .getRoutinesByType(routineType)

    /**
     * Results that are not successful, or that carry null data, are dropped. The rest are paired
     * with the latest device state, so a state change alone re-runs the filtering below.
     */
    val routines = combine(
        routinesByType
            .mapNotNull { result -> result.data.takeIf { result.isSuccess } },
        iotDevice.stateFlow,
        ::Pair
    )
        .map { (routines, state) ->
            val routineSound = state.soundContent?.toSound()
                ?: state.obvaLorIfPlayingOrNone?.steps?.firstOrNull()?.sound
            // The type is taken from the device's sound content first, then from the first step of
            // the playing routine. If neither exists it is null and nothing is filtered. This
            // local name hides the routineType property.
            val routineType = routineSound?.contentItem?.type
            // While a wind down is playing, sleep scenes are not offered as replacements
            if (routineType == Type.WIND_DOWN) {
                routines.filter { !it.isSleepScene }
            } else {
                routines
            }
        }
        .map {
            // Ordered by ascending displayOrder, and sortedWith is stable, so routines with equal
            // order keep the order they arrived in.
            it.sortedWith(compareBy { routine -> routine.displayOrder })
        }
        .map { routines ->
            routines.map {
                // Each routine is wrapped for display at the large favorite size.
                ObvaLorStepViewModel(
                    routine = it,
                    size = FavoriteViewSize.LARGE
                )
            }
        }
}
