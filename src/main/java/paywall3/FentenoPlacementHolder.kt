/*
 * Keeps one shared presentation flow per placement type for a single device and hands out that
 * same flow on later calls. Each flow restarts when the Fenteno instance flow emits, and
 * re-prepares the placement whenever the device's premium info changes, after first updating the
 * age and birthdate user attributes. Sharing starts eagerly in the device-scoped scope with a
 * replay of one, so late collectors get the latest presentation. synchronize waits for a first
 * instance before syncing.
 */
package paywall3

import app.api.DeviceRepository
import app.common.ContextCoroutineScope
import app.routine4.IoTDevice
import app.util.kotlin.toDate
import app.util.kotlin.toStartOfDayInstant
import co.vallenor.rest.domain.model.LorvoTixInfo
import io.fenteno.ext.PLYPresentation
import io.fenteno.ext.Fenteno
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FentenoPlacementHolder(
    private val fentenoManager: FentenoManager,
    nightlightRepository: DeviceRepository,
    private val ioTDevice: IoTDevice,
    private val deviceScopedCoroutineScope: ContextCoroutineScope,
) {
    private val mutex = Mutex()
    /**
     * Filled lazily under the mutex and never cleared here, so each placement type is built once
     * per holder.
     */
    private val placementFlows =
        mutableMapOf<PlacementType, SharedFlow<PLYPresentation>>()
    private val presentationFlow: Flow<LorvoTixInfo?> =
        nightlightRepository.observeDevicePremiumInfo(ioTDevice.macAddress)

    suspend fun getPlacementFlow(placementType: PlacementType): Flow<PLYPresentation> {
        // The lock makes the lookup and the insert one step; without it, two concurrent callers
        // could each start an eagerly shared flow for the same type.
        return mutex.withLock {
            placementFlows[placementType]
                // Keep the user attributes in sync with the device's phase info before preparing the placement
                ?: fentenoManager.fentenoInstance.flatMapLatest {
                    // Every new phase info re-sets the attributes and prepares the placement
                    // again; a new Fenteno instance restarts this through flatMapLatest.
                    presentationFlow.mapNotNull { phaseInfo ->
                        val dateBirth = phaseInfo?.birthDate?.toStartOfDayInstant()?.toDate()
                        when {
                            // No info or no usable birth date clears both attributes, so values
                            // set for an earlier state do not linger.
                            phaseInfo == null || dateBirth == null
                            -> {
                                Fenteno.clearUserAttribute("age")
                                Fenteno.clearUserAttribute("birthdate")
                            }

                            else -> {
                                Fenteno.setUserAttributes(
                                    mapOf(
                                        "age" to phaseInfo.years,
                                        "birthdate" to dateBirth
                                    )
                                )
                            }
                        }
                        // Because this runs inside mapNotNull, null results are dropped and the
                        // shared flow emits only real presentations.
                        fentenoManager.preparePlacement(ioTDevice, placementType)
                    }
                }.shareIn(deviceScopedCoroutineScope, SharingStarted.Eagerly, 1)
                    .also { placementFlows[placementType] = it }
        }
    }

    fun startPaywallEventListener(
        scope: CoroutineScope,
        callback: (FentenoManager.FentenoAction) -> Unit
    ) {
        // Collection lasts as long as the caller's scope, not the device scope.
        fentenoManager.paywallActions.onEach {
            callback(it)
        }.launchIn(scope)
    }

    suspend fun synchronize() {
        // Suspends until the instance flow has emitted once, so the sync call waits for that
        // instance.
        fentenoManager.fentenoInstance.first()
        Fenteno.synchronize()
    }
}
