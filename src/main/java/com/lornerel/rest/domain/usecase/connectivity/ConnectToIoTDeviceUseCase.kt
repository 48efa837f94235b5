/*
 * Connects the app to a nightlight device through an IoT client and reports the outcome as a
 * ConnectionResult. connect runs four stages in order under one 15-second timeout: provider
 * sign-in that yields Cognito credentials, MQTT connection setup, pulling the device state through
 * the device manager, then provisioning and a targeted firmware check. Each stage returns an
 * OperationResult tagged with a step label, and the first error skips every later stage and
 * carries its label to the flow log. The connect, sign-in and MQTT stages each run inside an
 * analytics trace that is stopped before any failure propagates, and the traces share properties
 * built by getTraceProperties. Coroutine cancellation other than a timeout is rethrown rather than
 * turned into an error.
 */
package com.lornerel.rest.domain.usecase.connectivity

import com.lornerel.lib.analytics.HBAnalyticsManager
import com.lornerel.lib.api.getDataOrThrow
import com.lornerel.lib.api.getOrThrow
import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.domain.model.FirmwareVersion
import com.lornerel.lib.domain.model.iot.CognitoCredentials
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.lib.domain.repository.MemberRepository
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.LogFlowName
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.repository.ApplicationRepository
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.OperationResultFailureException
import com.lornerel.rest.util.asThrowable
import com.lornerel.rest.util.copyError
import com.lornerel.rest.util.foldInOperationResultError

import java.util.concurrent.CancellationException

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withTimeout

import timber.log.Timber

/**
 * Milliseconds (15 s) for the whole connect sequence: sign-in, MQTT setup, state pull and
 * post-connect checks all share this one budget rather than getting one each.
 */
private const val ESTABLISH_CONNECTION_TIMEOUT = 15_000L
/**
 * The sign-in and MQTT traces are started and stopped while the IoT connect trace is running, so
 * their durations fall inside it.
 */
private const val TRACE_AWS_SIGN_IN_DURATION = "AWSSignIn"
private const val TRACE_ESTABLISH_MQTT_CONNECTION_DURATION = "EstablishMQTTConnection"
private const val TRACE_IOT_DEVICE_CONNECT_DURATION = "IoTConnectDuration"

/**
 * Unwraps a ConnectionResult for callers that prefer exceptions: a Success yields its state and a
 * Failure rethrows the throwable it carries.
 */
fun ConnectToIoTDeviceUseCase.ConnectionResult.getOrThrow(): NightlightDevice.State = when (this) {
    is ConnectToIoTDeviceUseCase.ConnectionResult.Success -> state
    is ConnectToIoTDeviceUseCase.ConnectionResult.Failure -> throw throwable
}

/**
 * Connects a nightlight device over IoT: signs in, establishes the MQTT connection, pulls the
 * device shadow and runs the post-connect checks.
 */
class ConnectToIoTDeviceUseCase(
    internal val iotClient: HBIotClient,
    private val rhbPreferences: RHBPreferences,
    private val memberRepository: MemberRepository,
    private val configRepository: ConfigRepository,
    private val nightlightRepository: NightlightRepository,
    private val applicationRepository: ApplicationRepository,
    private val analyticsManager: RHBAnalyticsManager,
    private val inAppPaymentsManager: HBInAppPaymentsManager
) {

    /**
     * Public outcome of connect, built at its end by flattening the nested OperationResult into
     * either the final device state or a throwable.
     */
    sealed class ConnectionResult {
        /**
         * Indicates all operations were successfully completed.
         */
        class Success(val state: NightlightDevice.State) : ConnectionResult()

        /**
         * Indicates an exception occurred within at least 1 operation when trying to connect the
         * device.
         */
        class Failure(val throwable: Throwable) : ConnectionResult()
    }

    /**
     * Premium-member flag mapped from the purchaser info stream; read only by getTraceProperties,
     * which takes its first value for the SubscriptionStatus trace property.
     */
    private val isHatchPremiumMemberFlow: Flow<Boolean> =
        inAppPaymentsManager.purchaserInfoStateFlow.map { it.isHatchPremiumMember }

    /**
     * Executes all operations to setup and connect to the device.
     */
    suspend fun connect(
        deviceManager: IoTNightlightDeviceManager<*>,
        isAutoConnect: Boolean,
        isRegistration: Boolean = false
    ): ConnectionResult {
        // Auto and manual connects differ only in the flow name and log category used for device
        // logs and trace properties.
        val flowName = if (isAutoConnect) LogFlowName.AutoConnect else LogFlowName.ManualConnect
        val logCategory = if (isAutoConnect) {
            Log.Category.AutoConnect
        } else {
            Log.Category.ManualConnect
        }

        val traceName = TRACE_IOT_DEVICE_CONNECT_DURATION

        // The outer layer records failures that escape the trace wrapper, including a timeout
        // rethrown from inside it, and the inner layer holds the outcome of the connect stages;
        // the two are flattened into connectResult below.
        val result: OperationResult<OperationResult<NightlightDevice.State>> = try {
            val traceResult = runCatching {
                analyticsManager.startTrace(traceName, emptyMap())
                val flowResult = runCatching {
                    deviceManager.appendStartingFlowLog(logCategory, flowName, Log.Level.INFO)
                    // The whole connect process runs under a single timeout.
                    withTimeout(ESTABLISH_CONNECTION_TIMEOUT) {
                        // A sign-in error is re-wrapped with its message, cause and step, so the
                        // MQTT stage never runs without credentials.
                        val connectionResult: OperationResult<Unit> =
                            when (val signInResult = executeProviderSignInOperation(flowName, "AWSMobileClient sign in")) {
                                is OperationResult.Success ->
                                    establishConnectionOperation(flowName, signInResult.data, "Establishing MQTT connection")
                                is OperationResult.Error ->
                                    OperationResult.error(signInResult.errorMessage, signInResult.error, signInResult.step)
                            }

                        val shadowStep = "Subscribing & pulling shadow for device"
                        // Pulling state starts only once the MQTT connection has succeeded;
                        // otherwise the earlier error passes through unchanged.
                        val initialState: OperationResult<NightlightDevice.State> = when (connectionResult) {
                            is OperationResult.Error ->
                                OperationResult.error(connectionResult.errorMessage, connectionResult.error, connectionResult.step)
                            is OperationResult.Success -> try {
                                // awaitFirst suspends until the device manager's stream emits; a
                                // stream that completes without emitting throws
                                // NoSuchElementException, which becomes an error for shadowStep.
                                OperationResult.success(deviceManager.connect().awaitFirst())
                            } catch (t: Throwable) {
                                // TimeoutCancellationException extends CancellationException, so
                                // this test turns the 15 s timeout into a step error while a real
                                // cancellation of the caller keeps propagating. The same pattern
                                // repeats in every catch below.
                                if (t is CancellationException && t !is TimeoutCancellationException) throw t
                                OperationResult.error(t.message, t, shadowStep)
                            }
                        }

                        // This when is the value of the withTimeout block, so the post-connect
                        // checks run inside the same timeout.
                        when (initialState) {
                            is OperationResult.Error ->
                                OperationResult.error(initialState.errorMessage, initialState.error, initialState.step)
                            is OperationResult.Success -> postConnectOperation(deviceManager, isRegistration)
                        }
                    }
                }

                // The folded result drives logging: its exception, when present, is logged with
                // the step carried by an OperationResultFailureException, or with a placeholder
                // step for any other throwable such as a timeout.
                val foldedFlowResult = flowResult.foldInOperationResultError()
                foldedFlowResult.exceptionOrNull()?.let { error ->
                    val step = (error as? OperationResultFailureException)?.step ?: "Step missing from error"
                    deviceManager.appendErrorLog(logCategory, flowName, step, error.message)
                }
                if (foldedFlowResult.isSuccess) {
                    deviceManager.appendSuccessFlowLog(logCategory, flowName)
                }
                // Rethrowing here, after the flow logs are written, lets traceResult capture the
                // same failure so the trace can be stopped before the failure propagates.
                flowResult.getOrThrow()
            }

            val traceError = traceResult.foldInOperationResultError().exceptionOrNull()
            // No error gives SUCCESS, any non-cancellation error or a timeout gives ERROR, and
            // only a cancellation of the caller gives CANCELLED. For example, if the 15 s timeout
            // expires, the trace ends as ERROR.
            val traceEndType = when {
                traceError == null -> HBAnalyticsManager.TraceEndType.SUCCESS
                traceError !is CancellationException || traceError is TimeoutCancellationException ->
                    HBAnalyticsManager.TraceEndType.ERROR
                else -> HBAnalyticsManager.TraceEndType.CANCELLED
            }
            // The trace is stopped before traceResult.getOrThrow below, so it is closed on every
            // path, including a cancellation that is rethrown afterwards.
            analyticsManager.stopTrace(traceName, traceEndType, getTraceProperties(flowName, traceError))

            OperationResult.success(traceResult.getOrThrow())
        } catch (t: Throwable) {
            if (t is CancellationException && t !is TimeoutCancellationException) throw t
            // Errors reaching this catch get no step label, because they escaped the step-tagged
            // stages.
            OperationResult.error(t.message, t, null)
        }

        // A successful outer result yields the inner result as it is; an outer error is converted
        // by copyError into the inner result type.
        val connectResult: OperationResult<NightlightDevice.State> = when (result) {
            is OperationResult.Success -> result.data
            is OperationResult.Error -> result.copyError()
        }

        return when (connectResult) {
            is OperationResult.Success -> {
                Timber.i("Successfully connected to device[${deviceManager.device.macAddress}]")
                ConnectionResult.Success(connectResult.data)
            }
            is OperationResult.Error -> {
                val throwable = connectResult.asThrowable()
                Timber.w(throwable, "Error connecting to device[${deviceManager.device.macAddress}]")
                ConnectionResult.Failure(throwable)
            }
        }
    }

    /**
     * Executes anything that needs to run after the IoT client has successfully connected.
     *
     * Things include:
     *  - Performing provisioning step if necessary.
     *  - Checking for a targeted firmware version.
     */
    private suspend fun postConnectOperation(
        deviceManager: IoTNightlightDeviceManager<*>,
        isRegistration: Boolean
    ): OperationResult<NightlightDevice.State> {
        // Suspends until the device publishes a non-null state; this is the state returned on
        // registration and the baseline for the firmware check.
        val initialState = deviceManager.device.stateFlow.filterNotNull().first()

        // During registration, provisioning and the firmware check are skipped, so isRegistration
        // is always false past this return.
        if (isRegistration) {
            return OperationResult.success(initialState)
        }

        // A provisioning failure returns early with its own step, so the firmware check runs only
        // after provisioning completes.
        try {
            deviceManager.runProvisioningIfNeeded(isRegistration).await()
            OperationResult.success(Unit)
        } catch (t: Throwable) {
            if (t is CancellationException && t !is TimeoutCancellationException) throw t
            OperationResult.error(t.message, t, "Checking if provisioning is needed")
        }.let {
            when (it) {
                is OperationResult.Success -> Unit
                is OperationResult.Error -> {
                    return OperationResult.error(it.errorMessage, it.error, it.step)
                }
            }
        }

        // The block ignores the target version and rereads the latest non-null state, so a
        // firmware mismatch yields the freshest state rather than the initial one.
        return checkTargetedFWVersion(
            deviceManager = deviceManager,
            state = initialState,
            step = "Checking for targeted FW version"
        ) {
            deviceManager.device.stateFlow.filterNotNull().first()
        }
    }

    /**
     * Sets the correct AWS data on the client then attempts to connect to the MQTT broker
     */
    private suspend fun establishConnectionOperation(
        flowName: LogFlowName,
        credentials: CognitoCredentials,
        step: String
    ): OperationResult<Unit> {
        val traceName = TRACE_ESTABLISH_MQTT_CONNECTION_DURATION

        return try {
            val traceResult: Result<Unit> = runCatching {
                analyticsManager.startTrace(traceName, emptyMap())

                // check throws IllegalStateException for a negative member id, which fails this
                // step with "Member is not logged in" before the client is touched.
                val memberId = rhbPreferences.memberId
                check(memberId >= 0L) { "Member is not logged in" }

                val appId = applicationRepository.getAppId()

                // The client identity and credentials are applied first, and only then is the
                // connection opened.
                iotClient.refreshClientId(memberId, appId)
                iotClient.reset(credentials)
                iotClient.establishConnection()
            }

            val traceError = traceResult.foldInOperationResultError().exceptionOrNull()
            val traceEndType = when {
                traceError == null -> HBAnalyticsManager.TraceEndType.SUCCESS
                traceError !is CancellationException || traceError is TimeoutCancellationException ->
                    HBAnalyticsManager.TraceEndType.ERROR
                else -> HBAnalyticsManager.TraceEndType.CANCELLED
            }
            // The connection properties capture the client status after the attempt. Their keys do
            // not overlap with the common ones, so when an error is present the map sum keeps all
            // six entries.
            analyticsManager.stopTrace(
                traceName,
                traceEndType,
                getTraceConnectionProperties() + getTraceProperties(flowName, traceError)
            )

            // The failure is rethrown only after stopTrace, so analytics records it before it
            // becomes an error for this step.
            traceResult.getOrThrow()
            OperationResult.success(Unit)
        } catch (t: Throwable) {
            if (t is CancellationException && t !is TimeoutCancellationException) throw t
            OperationResult.error(t.message, t, step)
        }
    }

    /**
     * Generates extra properties related to the connection with the IoT endpoint.
     */
    private fun getTraceConnectionProperties(): Map<String, String> {
        val clientStatus = iotClient.getClientStatus()
        // Only a ConnectionLost status carries an error; for any other status ExceptionType is
        // empty and ExceptionMessage is the string "null".
        val connectionLostError = (clientStatus as? HBIotClient.ClientStatus.ConnectionLost)?.error
        val exceptionType = connectionLostError?.javaClass?.simpleName.orEmpty()

        return mapOf(
            "ClientStatus" to clientStatus.toString(),
            "ExceptionType" to exceptionType,
            "ExceptionMessage" to connectionLostError.toString()
        )
    }

    /**
     * Executes the operation to grab the latest AWS credentials for the member along with signing
     * into Amazon Cognito. This is the first operation called within [connect].
     */
    private suspend fun executeProviderSignInOperation(
        logFlowName: LogFlowName,
        step: String
    ): OperationResult<CognitoCredentials> {
        val traceName = TRACE_AWS_SIGN_IN_DURATION
        return try {
            val traceResult = runCatching {
                analyticsManager.startTrace(
                    traceName,
                    mapOf(
                        "Used Parallel Login & Check" to configRepository.iotParallelLogin.toString()
                    )
                )

                // getDataOrThrow makes a failed token fetch throw, which ends the trace as ERROR
                // and fails this step.
                val credentials = memberRepository.fetchCognitoToken().getDataOrThrow()
                val isSignedIn = when {
                    // Parallel mode merges two flows that run concurrently: one emits true when no
                    // sign-in is required, and the other emits the result of signing in.
                    // firstOrNull takes the first true and cancels the other; if both emit false,
                    // the null result is mapped to false. Example: the check reports that sign-in
                    // is required (false) and sign-in succeeds (true), so isSignedIn is true.
                    configRepository.iotParallelLogin -> {
                        listOf(
                            flow { emit(iotClient.isProviderSignInRequired().not()) },
                            flow { emit(iotClient.executeProviderSignIn(credentials)) }
                        )
                            .merge()
                            .firstOrNull { it }
                            ?: false
                    }
                    // Sequential mode signs in only when the client says it is required; otherwise
                    // the member is treated as already signed in.
                    iotClient.isProviderSignInRequired() -> iotClient.executeProviderSignIn(credentials)
                    else -> true
                }
                // A not-signed-in outcome becomes an IllegalStateException, which fails the step
                // even though the credentials were fetched.
                if (isSignedIn.not()) {
                    error("AWS user not signed in")
                }

                credentials
            }

            val traceError = traceResult.foldInOperationResultError().exceptionOrNull()
            val traceEndType = when {
                traceError == null -> HBAnalyticsManager.TraceEndType.SUCCESS
                traceError !is CancellationException || traceError is TimeoutCancellationException ->
                    HBAnalyticsManager.TraceEndType.ERROR
                else -> HBAnalyticsManager.TraceEndType.CANCELLED
            }
            analyticsManager.stopTrace(traceName, traceEndType, getTraceProperties(logFlowName, traceError))

            OperationResult.success(traceResult.getOrThrow())
        } catch (t: Throwable) {
            if (t is CancellationException && t !is TimeoutCancellationException) throw t
            OperationResult.error(t.message, t, step)
        }
    }

    /**
     * Checks to see if the device requires a firmware update.
     *
     * If a firmware update is needed then [block] will be executed.
     */
    private suspend fun checkTargetedFWVersion(
        deviceManager: IoTNightlightDeviceManager<*>,
        state: NightlightDevice.State,
        step: String,
        block: suspend (FirmwareVersion) -> NightlightDevice.State?
    ): OperationResult<NightlightDevice.State> {
        return try {
            // The state must carry both firmware and hardware; if either is null, this step fails
            // before the repository is queried.
            val currentVersion = state.firmware ?: error("Unable to validate FW version for ${state.macAddress}")
            val targetFirmwareVersion = nightlightRepository.checkFirmwareVersion(
                deviceManager.device.product.id,
                deviceManager.device.macAddress,
                "3.0.11",
                currentVersion,
                state.hardware ?: error("Unable to validate FW version for ${state.macAddress}")
            )
                .getOrThrow()
                .takeIf {
                    // A target is kept only when it has a url and its upgradeVersion differs from
                    // the version already requested on the device. For example, a target with a
                    // url whose upgradeVersion equals state.requestedFirmwareVersion is dropped,
                    // and the state is returned unchanged.
                    when {
                        it?.url != null -> {
                            val requestedFirmwareVersion = state.requestedFirmwareVersion
                            val desiredFirmwareVersion = it.upgradeVersion
                            requestedFirmwareVersion != desiredFirmwareVersion
                        }
                        else -> false
                    }
                }

            val updatedState = if (targetFirmwareVersion != null) {
                Timber.d(
                    "Target FW version[%s] is different than current[%s]",
                    targetFirmwareVersion.upgradeVersion,
                    currentVersion
                )
                // If block returns null, the state passed in is used instead.
                block(targetFirmwareVersion) ?: state
            } else state

            OperationResult.success(updatedState)
        } catch (t: Throwable) {
            if (t is CancellationException && t !is TimeoutCancellationException) throw t
            OperationResult.error(t.message, t, step)
        }
    }

    /**
     * Builds the common trace properties: subscription status, flow name and, if given, the
     * error message.
     */
    private suspend fun getTraceProperties(
        flowName: LogFlowName,
        ex: Throwable? = null
    ): Map<String, String> {
        // SubscriptionStatus suspends until the premium flag flow emits its first value; if the
        // flow completes without emitting, the property is the string "null".
        return mutableMapOf(
            "SubscriptionStatus" to isHatchPremiumMemberFlow.firstOrNull().toString(),
            "FlowName" to flowName.asString
        ).also { props ->
            ex?.let {
                // ErrorMessage is added only when an error was given, with a placeholder when the
                // throwable has no message.
                props["ErrorMessage"] = ex.message ?: "Missing Exception"
            }
        }
    }
}
