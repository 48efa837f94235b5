/*
 * Sets up the Fenteno paywall SDK once, in the background, and lets the app fetch placement
 * presentations and react to paywall purchase and restore taps. Construction eagerly runs
 * configureFenteno in the app scope, and fentenoInstance replays the resulting instance, so
 * preparePlacement can suspend on it until setup finishes. Setup builds the client with the
 * current member's email and starts it. It then installs an interceptor that routes purchases and
 * restores into paywallActions, plus a collector that logs users in and out as the member changes.
 * Setup and placement loading both hold the idling lock for their duration and report a
 * performance metric.
 */
package paywall3

import android.content.Context
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYPresentation
import io.fenteno.ext.PLYPresentationAction
import io.fenteno.ext.PLYRunningMode
import io.fenteno.ext.Fenteno
import io.fenteno.google.GoogleStore
import io.fenteno.models.PLYError
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.withTimeout
import app.common.DefaultCoroutineScope
import com.lornerel.rest.base.analytics.performance.BasePerformanceMetrics
import logging.Logger
import app.routine4.IoTDevice
import app.di4.GetMemberUseCase
import idling.IdleLock
import app.tracking.AnalyticsTracker
import app.tracking.PerformanceMetric

class FentenoManager(
    context: Context,
    buildInfo: BuildInfo,
    private val getMemberUseCase: GetMemberUseCase,
    private val analyticsManager: AnalyticsTracker,
    private val appCoroutineScope: DefaultCoroutineScope,
    private val idlingResource: IdleLock,
) {

    /**
     * Each preparePlacement call overwrites this, and configureFenteno passes it to
     * createPerformanceMetric when it creates the init metric.
     */
    private var loadPlacementTask: PerformanceMetric? = null

    /**
     * With a replay of 1, collectors that arrive after setup still get the single configured
     * instance, and first() suspends until configureFenteno returns.
     */
    val fentenoInstance: SharedFlow<Fenteno> =
        suspend {
            configureFenteno(context, buildInfo)
        }.asFlow().shareIn(appCoroutineScope, SharingStarted.Eagerly, 1)

    /**
     * There is no replay, so actions emitted while nobody collects are not kept. With collectors
     * present, the extra buffer of 2 lets tryEmit succeed unless two actions are still
     * undelivered.
     */
    private val _paywallActions: MutableSharedFlow<FentenoAction> = MutableSharedFlow(extraBufferCapacity = 2)

    val paywallActions: SharedFlow<FentenoAction>
        get() = _paywallActions

    @Suppress("TooGenericExceptionCaught")
    private suspend fun configureFenteno(context: Context, buildInfo: BuildInfo): Fenteno {
        val metric = analyticsManager.createPerformanceMetric(BasePerformanceMetrics.FentenoInit, loadPlacementTask)
        metric?.start()

        // The decrement in finally keeps the lock count balanced even if the member lookup throws
        // or the coroutine is cancelled.
        idlingResource.increment()
        try {
            val builder = Fenteno.Builder(context)
                .apiKey(
                    when (buildInfo.environment) {
                        Environment.PROD -> "YOUR_FENTENO_PROD_API_KEY"
                        Environment.QA -> "YOUR_FENTENO_QA_API_KEY"
                    },
                )
                .logLevel(
                    LogLevel.ERROR,
                )
                .runningMode(PLYRunningMode.PaywallObserver)
                .stores(listOf(GoogleStore()))

            // A failing member lookup falls back to a null user id instead of aborting setup,
            // unless rethrowIfError or the isRealCancellation check rethrows it.
            val userId = runCatching { getMemberUseCase.getMember()?.email }
                .rethrowIfError()
                .onFailure { if (it.isRealCancellation()) throw it }
                .getOrNull()

            val fenteno = builder.userId(userId).build()
            onFentenoReady(fenteno, metric)

            return fenteno
        } finally {
            idlingResource.decrement()
        }
    }

    private fun onFentenoReady(fenteno: Fenteno, metric: PerformanceMetric?) {
        // The init metric is stopped inside the start callback, so it runs until the SDK reports
        // that start has finished. Network errors are logged without remote logging, and listeners
        // are installed right after this call without waiting for the callback.
        Fenteno.start { isConfigured, error ->
            if (error != null) {
                metric?.stop(PerformanceMetric.Result.Failure(error))
                Logger.logDebug(throwable = error, remoteLog = error !is PLYError.Network) {
                    "Fenteno start with error"
                }
            } else {
                metric?.stop(PerformanceMetric.Result.Success)
                Logger.info { "Fenteno start isConfigured: $isConfigured" }
            }
        }
        setupListeners(fenteno)
    }

    private fun setupListeners(fenteno: Fenteno) {
        // Purchase and restore are answered with processAction(false) and handed to paywallActions
        // collectors, while every other action gets processAction(true). A purchase whose plan or
        // store product id is null emits nothing but is still answered with false.
        Fenteno.setPaywallActionsInterceptor { info, action, parameters, processAction ->
            when (action) {
                PLYPresentationAction.PURCHASE -> {
                    parameters.plan?.store_product_id?.let {
                        _paywallActions.tryEmit(FentenoAction.Purchase(it))
                    }
                    processAction(false)
                }

                PLYPresentationAction.RESTORE -> {
                    _paywallActions.tryEmit(FentenoAction.Restore)
                    processAction(false)
                }

                else -> processAction(true)
            }
        }
        // Only member changes after the first emission update the Fenteno user.
        getMemberUseCase.observeMember()
            .drop(1)
            .onEach { member ->
                if (member != null) {
                    // The dropped first emission is the member whose email was already given to
                    // builder.userId at build time; later nulls log the user out.
                    Fenteno.userLogin(member.email)
                } else {
                    Fenteno.userLogout()
                }
            }.launchIn(appCoroutineScope)
    }

    @Suppress("TooGenericExceptionCaught")
    suspend fun preparePlacement(iotDevice: IoTDevice, placementType: PlacementType): PLYPresentation? {
        // The metric is stored in loadPlacementTask so a configuration that has not run yet can
        // pick it up.
        val task = analyticsManager.createPerformanceMetric(BasePerformanceMetrics.FentenoLoadPlacement)?.apply {
            start()
        }
        loadPlacementTask = task

        idlingResource.increment()
        try {
            // A device and placement type with no placement counts as a successful load and
            // returns null without waiting for the SDK.
            val placementId = placementType.placementFor(iotDevice) ?: run {
                task?.stop(PerformanceMetric.Result.Success)
                return null
            }

            // This suspends until configuration has emitted the instance; the value itself is
            // unused because the SDK is called through static Fenteno methods.
            fentenoInstance.first()

            val presentationFetch = runCatching {
                Logger.debug { "Requesting placement: $placementId" }
                // After 15 seconds withTimeout cancels the wait and throws, and runCatching
                // captures that like any other fetch failure.
                withTimeout(15.toDuration(DurationUnit.SECONDS)) {
                    // The callback resumes exactly once: with the presentation, with the SDK
                    // error, or with an IllegalStateException when both are null.
                    suspendCancellableCoroutine<PLYPresentation> { cont ->
                        Fenteno.fetchPresentationForPlacement(placementId) { presentation, error ->
                            if (presentation != null) {
                                Logger.debug { "Got placement for: $placementId" }
                                cont.resume(presentation)
                            } else if (error != null) {
                                cont.resumeWithException(error)
                            } else {
                                cont.resumeWithException(IllegalStateException("Fetch Presentation returned neither presentation or error"))
                            }
                        }
                    }
                }
            }

            // Cancellations are rethrown. Other failures stop the metric as Failure, are logged
            // remotely with the placement type and id, and become null, so callers get null both
            // for "no placement" and for a failed fetch.
            return presentationFetch.rethrowIfError()
                .onFailure { if (it.isRealCancellation()) throw it }
                .onSuccess { presentation ->
                    task?.stop(PerformanceMetric.Result.Success)
                }.onFailure { throwable ->
                    task?.stop(PerformanceMetric.Result.Failure(throwable))

                    Logger.logDebug(
                        throwable = throwable,
                        remoteLog = true,
                        properties = mapOf(
                            "placementType" to placementType,
                            "placementId" to placementId,
                        ),
                    ) {
                        "Error fetching placement"
                    }
                }.getOrNull()
        } finally {
            idlingResource.decrement()
        }
    }

    /**
     * These are paywall actions the app carries out itself; Purchase carries the plan's store
     * product id.
     */
    sealed interface FentenoAction {
        data class Purchase(val sku: String) : FentenoAction
        data object Restore : FentenoAction
    }
}
