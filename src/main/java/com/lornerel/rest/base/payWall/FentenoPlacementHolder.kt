/*
 * Builds and caches, per placement, one shared flow of Fenteno paywall presentations for a single
 * IoT device. Each flow restarts whenever FentenoManager emits a new Fenteno instance, combines
 * subscriber info with the device's info, updates the age and birthdate user attributes, and asks
 * the manager to prepare the placement. The flows are shared eagerly in the device-scoped
 * coroutine scope and replay the latest value, and a mutex guards the cache so concurrent callers
 * of the same placement get the same flow. Paywall actions and synchronization go through the same
 * manager.
 */
package com.lornerel.rest.base.payWall

import app.common.ContextCoroutineScope
import co.vallenor.rest.domain.repository.NightlightRepository
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.util.extensions.combineTwoFlows
import co.vallenor.util.kotlin.toDate
import co.vallenor.util.kotlin.toInstant
import com.lornerel.rest.base.payWall.FentenoManager.PaywallAction
import io.fenteno.ext.PLYPresentation
import io.fenteno.ext.Fenteno
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FentenoPlacementHolder(
    private val fentenoManager: FentenoManager,
    nightlightRepository: NightlightRepository,
    private val ioTDevice: IoTDevice,
    private val getSubscriberInfo: GetSubscriberInfo,
    private val deviceScopedCoroutineScope: ContextCoroutineScope,
) {

    // Cache the flows so that the same, shared, flow is used by all consumers per placement.
    private val placementMutex = Mutex()
    /**
     * Read and written only inside placementMutex, and never cleared, so each entry lives as long
     * as the holder.
     */
    private val placementFlows = mutableMapOf<Placement, SharedFlow<PLYPresentation?>>()
    private val deviceInfoFlow = nightlightRepository.getLorvoTixFlow(ioTDevice.macAddress)

    suspend fun getPlacementFlow(placement: Placement): Flow<PLYPresentation?> {
        placementMutex.withLock {
            // A cached flow is returned as is, so the chain below is built at most once per
            // placement.
            placementFlows[placement]?.let {
                return it
            }

            // flatMapLatest restarts the combination for each new Fenteno instance and drops
            // the work for the previous one.
            return fentenoManager.fentenoInstance.flatMapLatest {
                getSubscriberInfo.subscriberInfoFlow.combineTwoFlows(deviceInfoFlow) { info, deviceInfo ->
                    val isEntitled = info.isPremium().not()
                    // Attributes are set only when both the converted birth date and the device
                    // info exist; otherwise both keys are cleared.
                    val dateOfBirth = deviceInfo?.birthDate?.toInstant()?.toDate()
                    if (dateOfBirth != null && deviceInfo != null) {
                        Fenteno.setUserAttributes(
                            mapOf(
                                "age" to deviceInfo.years,
                                "birthdate" to dateOfBirth
                            )
                        )
                    } else {
                        Fenteno.clearUserAttribute("age")
                        Fenteno.clearUserAttribute("birthdate")
                    }
                    // Whatever this returns is what the shared flow emits, and
                    // distinctUntilChanged drops an emission equal to the previous one.
                    fentenoManager.preparePlacement(ioTDevice, placement, isEntitled)
                }
            }
                .distinctUntilChanged()
                .shareIn(
                    scope = deviceScopedCoroutineScope,
                    started = SharingStarted.Eagerly,
                    replay = 1,
                )
                .also { placementFlows[placement] = it }
        }
    }

    fun startPaywallEventListener(
        scope: CoroutineScope,
        onPaywallEvent: (action: PaywallAction) -> Unit
    ) {
        // Each call launches another collector in the caller's scope, so two calls deliver every
        // action twice; the collector ends when that scope is cancelled.
        fentenoManager.actions.onEach(onPaywallEvent).launchIn(scope)
    }

    suspend fun synchronize() {
        // Suspends until a Fenteno instance has been emitted, so synchronize never runs before
        // setup.
        fentenoManager.fentenoInstance.first()
        // Runs only after the first() above returns, which happens once an instance exists.
        Fenteno.synchronize()
    }
}
