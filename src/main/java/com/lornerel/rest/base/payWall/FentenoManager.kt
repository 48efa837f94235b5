/*
 * Wraps the paywall SDK: it starts the SDK once in the app scope, links it to the signed-in
 * member, turns purchase and restore taps into events on a flow, and loads placement
 * presentations. fentenoInstance runs initFenteno eagerly and replays the built instance.
 * preparePlacement and setUserAttribute wait for that instance before they call the SDK's static
 * methods. The paywall interceptor emits PaywallAction values for other code to collect through
 * actions. An optional idle lock is held while the SDK starts and while a placement loads.
 */
package com.lornerel.rest.base.payWall

import android.content.Context
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import app.tracking.PerformanceMetric
import app.tracking.PerformanceMetric.MetricStatus
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.rest.usecase.GetMemberUseCase
import app.flow.timeout.isRealCancellation
import co.vallenor.util.extensions.unboxResult
import com.lornerel.rest.base.analytics.performance.BasePerformanceMetrics
import app.common.DefaultCoroutineScope
import com.lornerel.lib.domain.model.iot.IoTDevice
import idling.IdleLock
import io.fenteno.ext.Attribute
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYPresentation
import io.fenteno.ext.PLYPresentationAction
import io.fenteno.ext.PLYPresentationActionParameters
import io.fenteno.ext.PLYPresentationInfo
import io.fenteno.ext.PLYRunningMode
import io.fenteno.ext.Fenteno
import io.fenteno.google.GoogleStore
import io.fenteno.models.PLYError
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import logging.AppLogger

class FentenoManager(
    context: Context,
    buildInfo: BuildInfo,
    private val getMemberUseCase: GetMemberUseCase,
    private val performanceTracer: PerformanceTracer,
    private val appCoroutineScope: DefaultCoroutineScope,
    private val idlingResource: IdleLock?,
) {

    /**
     * Paywall taps that this app handles itself; Purchase carries the plan's store product id.
     */
    sealed interface PaywallAction {
        data object Restore : PaywallAction

        data class Purchase(val sku: String) : PaywallAction
    }

    /**
     * Parent for the init metric; preparePlacement replaces it with its own load metric.
     */
    private var currentTrace: PerformanceMetric? = null
    /**
     * Two extra buffer slots let tryEmit succeed while collectors are slow; once those slots are
     * full, tryEmit returns false and the action is lost.
     */
    private val _actions = MutableSharedFlow<PaywallAction>(extraBufferCapacity = 2)
    val actions: SharedFlow<PaywallAction>
        get() = _actions

    /**
     * If initFenteno throws, the error is logged and no instance is replayed, so any later first()
     * on this flow keeps waiting.
     */
    val fentenoInstance: SharedFlow<Fenteno> = suspend {
        initFenteno(context = context, buildInfo = buildInfo)
    }.asFlow()
        .catch { e -> AppLogger.e(e, true) { "Error initializing Fenteno" } }
        .shareIn(appCoroutineScope, SharingStarted.Eagerly, 1)

    private suspend fun initFenteno(context: Context, buildInfo: BuildInfo): Fenteno {
        val initPerfMetric = performanceTracer.createPerformanceMetric(
            BasePerformanceMetrics.FentenoInit,
            currentTrace,
        )
        initPerfMetric?.start()
        try {
            // The matching decrement is in finally, so the lock is released even when getMember or
            // the builder throws.
            idlingResource?.increment()
            val member = getMemberUseCase.getMember()

            // The build environment selects the API key.
            val apiKey = when (buildInfo.environment) {
                Environment.PROD -> "<fenteno-prod-api-key>"
                Environment.QA -> "<fenteno-qa-api-key>"
            }
            val fenteno = Fenteno.Builder(context)
                .apiKey(apiKey = apiKey)
                .logLevel(if (buildInfo.isDebug) LogLevel.DEBUG else LogLevel.ERROR)
                .runningMode(PLYRunningMode.PaywallObserver)
                .stores(
                    listOf(
                        GoogleStore(),
                    ),
                )
                .userId(member?.id?.toString())
                .build()

            // The init metric is stopped in this callback, not when initFenteno returns. A null
            // error is the success path, and only then is the member id also set as an attribute.
            Fenteno.start { isRunning, error ->
                if (error != null) {
                    initPerfMetric?.stop(MetricStatus.MetricFailed(error))
                    // Network errors are logged but not reported
                    AppLogger.e(error, error !is PLYError.Network) {
                        "Fenteno start with error"
                    }
                } else {
                    member?.id?.let { Fenteno.setAttribute(Attribute.AMPLITUDE_USER_ID, it.toString()) }
                    initPerfMetric?.stop(MetricStatus.MetricCompleted)
                    AppLogger.d { "Fenteno start isConfigured: $isRunning" }
                }
            }

            setupListeners(fenteno)
            return fenteno
        } finally {
            idlingResource?.decrement()
        }
    }

    /**
     * Called only after the SDK is built, so the interceptor and the login and logout calls target
     * a built SDK.
     */
    private fun setupListeners(fenteno: Fenteno) {
        Fenteno.setPaywallActionsInterceptor { info, action, parameters, processAction ->
            handlePaywallAction(info, action, parameters, processAction)
        }

        // Later member changes log the SDK user in, or log it out when the member becomes null.
        getMemberUseCase.observeMember()
            .drop(1) // drop the initial member
            .onEach { member ->
                if (member != null) {
                    Fenteno.userLogin(member.id.toString())
                } else {
                    Fenteno.userLogout()
                }
            }
            .launchIn(appCoroutineScope)
    }

    private fun handlePaywallAction(
        info: PLYPresentationInfo?,
        action: PLYPresentationAction,
        parameters: PLYPresentationActionParameters,
        processAction: (Boolean) -> Unit,
    ) {
        // Purchase and restore are answered with false after an event is emitted; every other
        // action is answered with true.
        when (action) {
            PLYPresentationAction.PURCHASE -> {
                // If the plan or its product id is null, no Purchase is emitted, but the action is
                // still answered with false.
                parameters.plan?.store_product_id?.let {
                    _actions.tryEmit(PaywallAction.Purchase(it))
                }
                processAction(false)
            }
            PLYPresentationAction.RESTORE -> {
                _actions.tryEmit(PaywallAction.Restore)
                processAction(false)
            }
            else -> processAction(true)
        }
    }

    /**
     * Loads a Fenteno placement if there is an existing one.
     *
     * @param iotDevice the [IoTDevice] the placement is for
     * @param placement the [Placement] to load
     * @param isChurnedUser If the current user is churned
     * @return A [PLYPresentation] of the placement or null if it was not loaded or there is no placement
     */
    suspend fun preparePlacement(
        iotDevice: IoTDevice,
        placement: Placement,
        isChurnedUser: Boolean,
    ): PLYPresentation? = withContext(Dispatchers.IO) {
        // This metric has no parent, and it becomes the parent that initFenteno reads.
        val perfMetric = performanceTracer.createPerformanceMetric(
            BasePerformanceMetrics.FentenoLoadPlacement,
        )
        perfMetric?.start()
        currentTrace = perfMetric
        try {
            idlingResource?.increment()
            // When no id exists for this placement, device and churn state, the call returns null
            // and the metric completes without waiting for the SDK.
            val placementId = PlacementIds.getPlacementId(placement, iotDevice, isChurnedUser)
                ?: run {
                    perfMetric?.stop(MetricStatus.MetricCompleted)
                    return@withContext null
                }
            // The returned instance is not used; this only waits until initialization has replayed
            // a value.
            fentenoInstance.first()
            val result = runCatching {
                // A fetch that takes longer than 15 seconds fails with a timeout.
                withTimeout(15.seconds) { fetchPresentation(placementId) }
            }.unboxResult()
            // A cancelled caller is rethrown rather than logged as a fetch failure; a timeout is a
            // fetch failure.
            result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
            // On success the presentation is returned. On failure the error is logged with the
            // placement and its id, and null is returned.
            result.onSuccess {
                perfMetric?.stop(MetricStatus.MetricCompleted)
            }.onFailure { error ->
                perfMetric?.stop(MetricStatus.MetricFailed(error))
                AppLogger.e(
                    error,
                    true,
                    mapOf(
                        "placementType" to placement,
                        "placementId" to placementId,
                    ),
                ) { "Error fetching placement" }
            }.getOrNull()
        } finally {
            // Runs for the early null return as well, which balances the increment above.
            idlingResource?.decrement()
        }
    }

    /**
     * Turns the SDK's callback into a suspend call: a presentation resumes normally, an error is
     * thrown, and a callback with neither throws IllegalStateException.
     */
    private suspend fun fetchPresentation(placementId: String) =
        suspendCancellableCoroutine<PLYPresentation> { continuation ->
            Fenteno.fetchPresentation(placementId) { presentation, error ->
                if (presentation != null) {
                    AppLogger.i { "Got placement for: $placementId" }
                    continuation.resume(presentation)
                } else if (error != null) {
                    continuation.resumeWithException(error)
                } else {
                    continuation.resumeWithException(
                        IllegalStateException(
                            "Fetch Presentation returned neither presentation or error",
                        ),
                    )
                }
            }
        }

    /**
     * Waits for initialization so the attribute is not sent to an SDK that has not been built.
     */
    suspend fun setUserAttribute(key: String, value: String) {
        fentenoInstance.first()
        Fenteno.setUserAttribute(key, value)
    }
}
