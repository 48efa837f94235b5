/*
 * Runs one Bluetooth LE session with a device: it connects, reads firmware and hardware, listens
 * to the JSON_READ and UART_READ notifications, sends commands, certificates and Wi-Fi
 * credentials, waits for status reports and batches logs for upload. connectWithBle sets
 * CONNECTING, restarts the log collector if it was cancelled, mirrors the device's connection
 * state and then prepares the adapter. Writes need that adapter and throw until it is stored.
 * JSON_READ bytes go through packetReader into jsonReadFlow for the wait methods, and UART text
 * goes to uartResponseFlow for sendCommand. disconnect cancels connectionScope, which stops every
 * per-connection collector.
 */
package com.lornerel.lib.connectivity.ble

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import co.vallenor.android.utils.appVersionCode
import co.vallenor.android.utils.appVersionName
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.DeviceLogFlowName
import co.vallenor.rest.domain.device.HBIoTDevice
import co.vallenor.rest.domain.device.connectivity.BleConnectionState
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import co.vallenor.rest.domain.device.connectivity.HBBLEClient.BleConnectionAdapter
import co.vallenor.rest.domain.device.connectivity.IotStatus
import co.vallenor.rest.domain.device.connectivity.WiFiStatus
import co.vallenor.rest.domain.device.toFlowName
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.rest.domain.tracing.PerformanceTrace
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.util.extensions.chunkByMillis
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.logFailure
import co.vallenor.util.extensions.timeout
import app.util.kotlin.OperationResult
import co.vallenor.util.kotlin.flow.runningReduceUntil
import co.vallenor.util.kotlin.logError
import co.vallenor.util.kotlin.valueOrThrow
import com.lornerel.lib.analytics.performance.HatchBrainPerformanceMetrics
import com.lornerel.lib.domain.device.toBytes
import com.lornerel.lib.domain.protocol.shadow.LogMqtt
import com.lornerel.lib.protocol.ble.Json
import com.lornerel.lib.protocol.ble.WiFiStatusImpl
import com.lornerel.lib.util.PacketJsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import commands.toLogCategory
import app.common.DefaultCoroutineScope
import app.common.ResettableScope
import app.common.SemanticVersion
import devicelogs.DeviceLogBatch
import encoding.toHex
import encoding.toUtf8Bytes
import encoding.toUtf8String
import java.nio.ByteBuffer
import java.time.Instant
import kotlin.math.min
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import logging.AppLogger
import network.WifiNetwork

/**
 * Shared mutable state across calls: deviceInfoState, connectionAdapter, currentCommand and the
 * scanning flow, plus the connectionScope that all per-connection collectors run in and the
 * appScope that outlives connections.
 */
@OptIn(ExperimentalStdlibApi::class, ExperimentalCoroutinesApi::class)
class BleDeviceConnectionManager(
    private val device: BleDeviceInfo,
    private val appScope: DefaultCoroutineScope,
    private val postLogs: suspend (HBProduct, DeviceLogBatch) -> Unit,
    private val getAppId: () -> String,
    private val bleConnectivityClient: HBBLEClient<*, *>,
    private val performanceTracer: PerformanceTracer,
    private val applicationContext: Application,
    private val moshi: Moshi,
    private val memberId: Long,
) {

    /**
     * Firmware, hardware and recovery mode of the connected device.
     */
    private val deviceInfoState = MutableStateFlow(DeviceInfo())

    /**
     * Firmware version of the current session.
     */
    val firmwareVersionFlow: StateFlow<String?> = deviceInfoState
        .map { info -> info.firmware }
        .stateIn(appScope, SharingStarted.Eagerly, null)

    /**
     * Null until firmware has been read; kept eagerly in appScope, so it survives disconnects and
     * still holds the last session's value.
     */
    val firmwareVersion: StateFlow<SemanticVersion?> = deviceInfoState
        .map { info -> info.firmware?.let { firmware -> SemanticVersion(firmware) } }
        .stateIn(appScope, SharingStarted.Eagerly, null)

    /**
     * Both adapters are created on first use: jsonAdapter parses device messages into Json, and
     * mapAdapter serializes outgoing command and certificate maps.
     */
    private val jsonAdapter by lazy { moshi.adapter<Json>() }
    private val mapAdapter by lazy { moshi.adapter<Map<String, Any?>>() }

    /**
     * Assembles the packets read from the JSON_READ characteristic
     */
    private val packetReader = PacketJsonReader()

    /**
     * Text responses read from the UART characteristic
     */
    private val uartResponseFlow: MutableSharedFlow<String> by lazy { MutableSharedFlow() }

    /**
     * Handles connection state updates from the device
     */
    private val connectionStateState = MutableStateFlow(BleConnectionState.DISCONNECTED)
    /**
     * Written by connectWithBle (CONNECTING), by the device state mirror while connected, and by
     * handleDisconnect (DISCONNECTED).
     */
    val connectionStateFlow: Flow<BleConnectionState> = connectionStateState.asStateFlow()

    private val connectionMutex = Mutex()

    /**
     * [CoroutineScope] for work tied to the BLE connection. Cancelled on device disconnection.
     */
    private val connectionScope = ResettableScope()

    /**
     * Coroutines launched here are cancelled by disconnect, so collectors started during prepare
     * end with the connection.
     */
    val scope: CoroutineScope
        get() = connectionScope

    /**
     * Each collector gets its own parse of packetReader.jsonFlow; a string that parses to null
     * makes parseJson throw, which fails that collector.
     */
    private val jsonReadFlow: Flow<Json> by lazy {
        packetReader.jsonFlow.map { json -> parseJson(json) }
    }

    /**
     * Used on Wi-Fi network requests in order to switch [scanning] to true while executing a network scan,
     * and then switch back to false once the result arrived or the wait failed.
     */
    private val networkRefreshChannel = MutableSharedFlow<Unit>()

    /**
     * Reads like "2.1.0(210)": the version name, then the version code in parentheses.
     */
    private val appVersion: String =
        "${appVersionName(applicationContext)}(${appVersionCode(applicationContext)})"

    /**
     * Aggregates logs from various functions for display and posting.
     */
    private val logChannel: MutableSharedFlow<Log> = MutableSharedFlow()

    /**
     * Emits a new entry only when the firmware and hardware pair changes, because DeviceInfo has
     * no value equality and each prepare stores a new instance.
     */
    private val deviceLogsWrapperFlow: Flow<DeviceLogEntry> by lazy {
        deviceInfoState
            .map { info -> info.firmware to info.hardware }
            .distinctUntilChanged()
            .mapLatest { (firmware, hardware) -> DeviceLogEntry(device.macAddress, firmware, hardware) }
    }

    /**
     * Tracking for commands being ran. Currently used primarily for logging
     * to know what command managed the results.
     */
    var currentCommand: HBIoTDevice.TXCommand? = null

    /**
     * Stores the current [BleConnectionAdapter] instance for the active BLE connection
     */
    private var connectionAdapter: BleConnectionAdapter<*>? = null

    /**
     * Kept so that appendLog and reconnectIfCancelled can relaunch the collector after it has been
     * cancelled.
     */
    private var logsJob: Job? = null

    /**
     * True while a Wi-Fi network scan is running
     */
    lateinit var scanning: StateFlow<Boolean>

    val isRecoveryMode: Boolean
        get() = deviceInfoState.value.recoveryMode

    init {
        launchLogsCollector()
    }

    /**
     * Collects the logs posted to [logChannel] in chunks of 10 seconds and posts them.
     */
    private fun launchLogsCollector() {
        // Groups the logs emitted within each 10-second window and drops empty windows. Each batch
        // takes the current firmware and hardware entry, and each post runs in its own child
        // coroutine, so a slow upload does not hold back the next batch.
        logsJob = appScope.launch {
            logChannel
                .chunkByMillis(10.seconds.inWholeMilliseconds)
                .filter { logs -> logs.isNotEmpty() }
                .mapLatest { logs -> deviceLogsWrapperFlow.first().toDeviceLogBatch(logs) }
                .collect { deviceLogs -> launch { postLogs(deviceLogs.product, deviceLogs) } }
        }
    }

    /**
     * Writes [data] to the JSON_WRITE characteristic in packets. Each packet starts with a 4 byte header
     * holding the packet index; the high bit of the last header byte marks the final packet.
     */
    private suspend fun jsonWrite(data: ByteArray) {
        // The trace may be null; in that case the write still happens but no trace is started or
        // ended.
        val trace = performanceTracer.createTrace(HatchBrainPerformanceMetrics.BLEJsonWrite, null)
        val result = runCatching {
            trace?.start()
            var start = 0
            var end = 0
            // "- 4" accounts for first 4 bytes being header information
            val chunkSize = min(bleConnectivityClient.mtu(), 80) - 4
            // do-while means an empty array still sends one packet: end stays 0, equals data.size
            // and gets the final flag.
            do {
                // end equals start at the top of each pass, so this sets end to start plus the
                // smaller of the chunk and the remaining bytes.
                end += min(chunkSize, data.size - start)

                // start is always a multiple of chunkSize, so this is the packet number. With 200
                // bytes and chunk 76, the packets are 0..76 (index 0), 76..152 (index 1) and
                // 152..200 (index 2, final).
                val index: Int = start / chunkSize
                val header = ByteBuffer.allocate(4)
                    .apply {
                        // ByteBuffer is big-endian by default, so the index fills header bytes
                        // 0–1.
                        putShort(index.toShort())
                        // An absolute put does not move the position; byte 3 becomes 0x80 only on
                        // the packet that reaches the end of data.
                        if (end == data.size) put(3, (-128).toByte())
                    }
                    .array()
                AppLogger.trace("Header ${header.toHex()} - Packet $start..$end out of ${data.size}")
                // The packet is always chunkSize + 4 bytes long, so a short last packet is padded
                // with zero bytes (48 data bytes plus 28 zeros in the 200-byte example).
                val bytes = ByteBuffer.allocate(chunkSize + 4)
                    .put(header)
                    .put(data.copyOfRange(start, end))
                    .array()
                writeCharacteristic(HBIoTDevice.GattCharacteristic.JSON_WRITE, bytes)

                start += chunkSize
                end = start
            } while (start < data.size)
        }
        // A cancellation ends the trace as Cancelled; any other error records its message as an
        // attribute and ends it as Failed.
        result.logError()
            .onFailure { error ->
                if (trace != null) {
                    val status = if (error.isCancellation()) {
                        PerformanceTrace.EndStatus.Cancelled
                    } else {
                        trace.addAttribute("error-message", error.message.orEmpty())
                        PerformanceTrace.EndStatus.Failed(error)
                    }
                    trace.end(status)
                }
            }
            .onSuccess { trace?.end(PerformanceTrace.EndStatus.Succeeded) }
        // Rethrows the original failure, cancellation included, so callers see that the write did
        // not finish.
        result.getOrThrow()
    }

    /**
     * Writes the [data] with this characteristic in mind.
     * @param characteristic Characteristic able to handle write types.
     * @param data Data being written to the device, formatted as a [ByteArray].
     */
    private suspend fun writeCharacteristic(
        characteristic: HBIoTDevice.GattCharacteristic,
        data: ByteArray,
    ): ByteArray {
        // Throws IllegalArgumentException if no connection has been prepared or after disconnect
        // cleared the adapter.
        val bleConnection = requireNotNull(connectionAdapter) { "BLE Connection Cannot Be Null" }
        return bleConnection.write(characteristic, data)
    }

    /**
     * Reads the provided [characteristic] as a UTF string result.
     *
     * @param bleConnection The BLE connection adapter representing the active BLE connection to a Hatch device.
     * @param characteristic The characteristic to be read.
     **/
    private suspend fun readUtfString(
        bleConnection: BleConnectionAdapter<*>,
        characteristic: HBIoTDevice.GattCharacteristic,
    ): String =
        bleConnection
            .read(characteristic)
            .toUtf8String()

    private fun handleDisconnect() {
        // The warning is logged only when an established connection drops, not when a connection
        // attempt is abandoned.
        if (connectionStateState.value == BleConnectionState.CONNECTED) {
            logWith(currentCommand.toLogCategory(), "BLE device disconnected", Log.Level.WARNING)
        }
        connectionStateState.value = BleConnectionState.DISCONNECTED
        // Stops the notification collectors, the connection state mirror and the scanning flow.
        // deviceInfoState is not reset, so the firmware and hardware values remain.
        cancelConnectionScope()
        // Cleared after the scope is cancelled, so any later write fails at requireNotNull.
        connectionAdapter = null
    }

    /**
     * Cancel the BLE connection scope.
     */
    private fun cancelConnectionScope() {
        AppLogger.info { "Canceling BLE connection scope for ${device.macAddress}!" }
        connectionScope.cancel()
    }

    internal fun restartScanningTracking() {
        // Each refresh signal restarts the block, so a second signal during a scan cancels the
        // first wait and the value stays true. The flow is rebuilt in the connection scope on each
        // prepare.
        scanning = networkRefreshChannel
            .transformLatest {
                emit(true)
                runCatching {
                    // withTimeoutOrNull plus runCatching make sure false is always emitted
                    // afterwards, even when the wait times out or fails.
                    withTimeoutOrNull(60.seconds) { waitForWifiResult() }
                }.logFailure()
                emit(false)
            }
            .stateIn(scope, SharingStarted.Eagerly, false)
    }

    private suspend fun sendJsonCommand(command: HBIoTDevice.TXCommand, data: String) {
        coroutineScope {
            // The subscription starts before the write, so a reply that arrives right after the
            // write is not missed. The first Json with a non-null result counts as the reply.
            val response = jsonReadFlow
                .filter { json -> json.result != null }
                .take(1)
                .shareIn(this, SharingStarted.Eagerly, 1)
            // Runs on IO under the connection scope's job, so disconnecting cancels an unfinished
            // write.
            withContext(scope.coroutineContext + Dispatchers.IO) {
                jsonWrite(createCommandBytes(command, data))
            }
            runCatching {
                val result = withTimeout(15.seconds) { response.first() }
                // Any result other than "OK" throws IllegalStateException, for example "Got result
                // error[FAIL]".
                check(result.result == "OK") { "Got result error[${result.result}]" }
            }
                .logFailure()
                .also { outcome -> outcome.exceptionOrNull()?.takeIf { it.isCancellation() }?.let { throw it } }
                .onFailure { error ->
                    when (error) {
                        is TimeoutCancellationException ->
                            logWith(currentCommand.toLogCategory(), "BLE response not received", Log.Level.ERROR)
                        is IllegalStateException ->
                            logWith(currentCommand.toLogCategory(), "Error on BLE response", Log.Level.ERROR)
                    }
                }
                .getOrThrow()
        }
    }

    fun logWith(category: Log.Category, message: String, logLevel: Log.Level = Log.Level.INFO) {
        // Writes the message to the local logger first, then queues it for upload.
        printLog(logLevel, message)
        appendLog(createLogMqtt(category, message, logLevel))
    }

    private fun printLog(logLevel: Log.Level, message: String) {
        // Every local line carries this fixed prefix; the level only selects which AppLogger
        // method is used.
        val text = "DYNAMO Log: $message"
        when (logLevel) {
            Log.Level.INFO -> AppLogger.info { text }
            Log.Level.DEBUG -> AppLogger.debug { text }
            Log.Level.ERROR -> AppLogger.error { text }
            Log.Level.WARNING -> AppLogger.warning { text }
        }
    }

    private fun createLogMqtt(category: Log.Category, message: String, level: Log.Level): LogMqtt {
        val osVersion = Build.VERSION.RELEASE
        // Firmware and hardware are snapshots at the time of the call; a log made before the first
        // prepare carries nulls.
        val firmware = deviceInfoState.value.firmware
        val hardware = deviceInfoState.value.hardware
        val appId = currentAppId()
        // For example "brand/model/device", taken from the Build fields.
        val deviceType = "${Build.BRAND}/${Build.MODEL}/${Build.DEVICE}"
        val timestamp = Instant.now().toEpochMilli()
        // The message fills both of the first two fields; the platform ("Android") and source
        // ("app") are fixed.
        return LogMqtt(
            message,
            message,
            category,
            level,
            timestamp,
            "Android",
            osVersion,
            appVersion,
            deviceType,
            memberId,
            "app",
            appId,
            firmware,
            hardware,
        )
    }

    fun appendLog(log: Log) {
        // Runs in appScope so callers never suspend. logChannel has no buffer, so emit waits for
        // the collector; if no collector is subscribed, the log is lost.
        appScope.launch {
            if (logsJob?.isCancelled == true) launchLogsCollector()
            logChannel.emit(log)
        }
    }

    /**
     * Logs the Wi-Fi or IoT status carried by a JSON message from the device.
     */
    private fun handleJsonStatus(json: Json) {
        val wifiStatus = json.wifiStatus
        val iotStatus = json.iotStatus
        val category = currentCommand.toLogCategory()

        // Wi-Fi status wins when both statuses are present; a message with neither is logged as
        // its whole toString.
        val message = when {
            wifiStatus != null -> "Device WiFi Status ${wifiStatus.status} - Reason ${wifiStatus.reason}"
            iotStatus != null -> "IoT Status ${iotStatus.status} - IsFailure ${iotStatus.isFailure}"
            else -> json.toString()
        }
        logWith(category, message, Log.Level.DEBUG)
    }

    private suspend fun openAndPrepConnection(
        bleDevice: HBBLEClient.BleDevice<*, *>,
        isRecovery: Boolean,
    ): BleConnectionAdapter<*> {
        // The connection is bound to the connection scope, so its notification flows stop on
        // disconnect.
        val adapter = bleDevice.connect(scope)
        runCatching {
            // Firmware and hardware are read before subscribing, and restartScanningTracking runs
            // only after the JSON_READ collector exists.
            adapter.prepare {
                // Firmware and hardware are read from the device for the new session, so
                // firmwareVersion and later logs carry them.
                deviceInfoState.value = DeviceInfo(
                    firmware = readUtfString(adapter, HBIoTDevice.GattCharacteristic.FIRMWARE),
                    hardware = readUtfString(adapter, HBIoTDevice.GattCharacteristic.HARDWARE),
                    recoveryMode = isRecovery,
                )
                subscribeToJsonReadCharacteristic(adapter)
                subscribeToUARTCharacteristic(adapter)
                restartScanningTracking()
            }
        }
            .logFailure()
            .also { result -> result.exceptionOrNull()?.takeIf { it.isCancellation() }?.let { throw it } }
            .onFailure { runCatching { adapter.close() }.logFailure() }
            .getOrThrow()
        // Stored only after prepare succeeds, so writes stay unavailable until the session is
        // fully set up.
        connectionAdapter = adapter
        return adapter
    }

    private fun observeCharacteristic(
        bleConnectionAdapter: BleConnectionAdapter<*>,
        characteristic: HBIoTDevice.GattCharacteristic,
    ): Flow<ByteArray> = bleConnectionAdapter.observe(characteristic)

    private fun subscribeToBLEConnectionStateUpdates(bleDevice: HBBLEClient.BleDevice<*, *>) {
        scope.launch {
            // Mirrors every device state into connectionStateState until the connection scope is
            // cancelled; this replaces the CONNECTING value set by connectWithBle.
            bleDevice.connectionState.collect { state -> connectionStateState.value = state }
        }
    }

    private fun subscribeToJsonReadCharacteristic(bleConnectionAdapter: BleConnectionAdapter<*>) {
        val jsonReadBytes = observeCharacteristic(bleConnectionAdapter, HBIoTDevice.GattCharacteristic.JSON_READ)
        scope.launch {
            // Raw notification chunks are handed to packetReader, which assembles them into the
            // JSON strings behind jsonReadFlow.
            jsonReadBytes.collect { value -> sendRawBytes(value) }
        }
    }

    private fun subscribeToUARTCharacteristic(bleConnectionAdapter: BleConnectionAdapter<*>) {
        val uartBytes = observeCharacteristic(bleConnectionAdapter, HBIoTDevice.GattCharacteristic.UART_READ)
        scope.launch {
            // uartResponseFlow has no replay, so text that arrives while sendCommand is not
            // subscribed is dropped.
            uartBytes.collect { value -> uartResponseFlow.emit(value.toUtf8String()) }
        }
    }

    private suspend fun sendRawBytes(byteArray: ByteArray) {
        packetReader.append(byteArray)
    }

    internal fun parseJson(json: String): Json =
        requireNotNull(jsonAdapter.fromJson(json)) { "Json string cannot result in a null object: $json" }

    /**
     * The command text and the data are joined into one string: command "ssid:" with data "Home"
     * gives {"command":"ssid:Home"}. Null data adds nothing.
     */
    private fun createCommandBytes(command: HBIoTDevice.TXCommand, data: String?): ByteArray =
        mapAdapter
            .toJson(mapOf("command" to command.command + data.orEmpty()))
            .toUtf8Bytes()

    /**
     * Used as the default for connectWithBle, so it is evaluated at call time with this manager's
     * MAC address.
     */
    private fun getBleDevice(): HBBLEClient.BleDevice<*, *> = bleConnectivityClient.getDevice(device.macAddress)

    private fun currentAppId(): String = getAppId()

    suspend fun connectWithBle(
        bleDevice: HBBLEClient.BleDevice<*, *> = getBleDevice(),
        isRecovery: Boolean = false,
    ): BleConnectionAdapter<*> {
        // Order: mark the state as CONNECTING, make sure logs can be collected, start mirroring
        // the device state, then open and prepare the connection.
        connectionStateState.value = BleConnectionState.CONNECTING
        reconnectIfCancelled()
        subscribeToBLEConnectionStateUpdates(bleDevice)
        return openAndPrepConnection(bleDevice, isRecovery)
    }

    fun reconnectIfCancelled() {
        if (logsJob?.isCancelled == true) launchLogsCollector()
    }

    fun disconnect() {
        AppLogger.info { "Disconnecting from BLE..." }
        handleDisconnect()
    }

    @SuppressLint("CheckResult")
    suspend fun writeCertificate(certificate: Map<String, Any>): ByteArray = withContext(Dispatchers.IO) {
        logWith(currentCommand.toLogCategory(), "Writing certificate...", Log.Level.DEBUG)
        val data = mapAdapter.toJson(mapOf("certificate" to certificate)).toUtf8Bytes()
        jsonWrite(data)
        logWith(currentCommand.toLogCategory(), "Wrote certificate!", Log.Level.DEBUG)
        data
    }

    /**
     * Sends the Wi-Fi SSID and then, after a short delay, the password to the device.
     */
    suspend fun writeWiFiCredentialsByJson(ssid: String, password: String): WiFiStatus {
        logWith(currentCommand.toLogCategory(), "Sending Wi-Fi Credentials")
        // Each sendJsonCommand waits up to 15 seconds for an "OK" result and throws otherwise, so
        // the password is sent only after the SSID is accepted.
        sendJsonCommand(HBIoTDevice.TXCommand.SET_SSID, ssid)

        delay(500.milliseconds)
        sendJsonCommand(HBIoTDevice.TXCommand.SET_SSID_PASSWORD, password)

        // A constant status, not read from the device; waitForWifiConnected reads the status the
        // device actually reports.
        return WiFiStatusImpl("STA_CONNECTED")
    }

    suspend fun sendTracedCommand(intent: HBIoTDevice.TXCommand): String {
        // Set first so that every log from this command, including the ones in sendCommand, uses
        // its category.
        currentCommand = intent
        val category = intent.toLogCategory()
        performanceTracer.startTrace(currentCommand.toFlowName().value)
        // startTrace = false, because the trace was already started on the line above; this call
        // only logs the "Starting" message.
        startScanningTrace(category, currentCommand.toFlowName(), startTrace = false)
        return sendCommand(intent)
    }

    /**
     * Writes [command] to the UART characteristic and waits up to 15 seconds for the UART response.
     */
    suspend fun sendCommand(command: HBIoTDevice.TXCommand): String = coroutineScope {
        // Subscribes before the write, so the reply is captured; the first UART text after
        // subscribing is taken as the response, whichever command it belongs to.
        val response = uartResponseFlow
            .take(1)
            .shareIn(this, SharingStarted.Eagerly, 1)
        logWith(currentCommand.toLogCategory(), "Sending command: \"${command.command}\"")
        writeCharacteristic(HBIoTDevice.GattCharacteristic.UART_WRITE, command.toBytes())
        try {
            withTimeout(15.seconds) { response.first() }
        } catch (e: TimeoutCancellationException) {
            // Logs under currentCommand's category, not under the command parameter's, and then
            // rethrows the timeout.
            logWith(currentCommand.toLogCategory(), "BLE response not received", Log.Level.ERROR)
            throw e
        }
    }

    suspend fun getWifiNetworks(): List<WifiNetwork> {
        // Throws IllegalArgumentException when not connected, before anything is sent.
        require(connectionAdapter != null) { "Connection Required" }
        sendCommand(HBIoTDevice.TXCommand.GET_WIFI_NETWORKS)
        // Starts the scanning flow (true until the scan result or its timeout) after the device
        // has answered the command.
        networkRefreshChannel.emit(Unit)
        // Duplicate SSIDs keep only their first entry: networks A, B, A give A, B.
        val networkList = waitForWifiResult().networks
            ?.distinctBy { network -> network.ssid }
            .orEmpty()
        logWith(currentCommand.toLogCategory(), "Got ${networkList.size} Wi-Fi networks", Log.Level.DEBUG)
        return networkList
    }

    /**
     * Waits up to 60 seconds for the Wi-Fi scan result. On failure an empty scan result is returned.
     */
    private suspend fun waitForWifiResult(): Json {
        val result = runCatching {
            // Messages pass through up to and including the first SCAN_DONE. The reduce keeps the
            // latest Wi-Fi status and concatenates networks: [A], then [B, C], then SCAN_DONE with
            // [] gives SCAN_DONE with [A, B, C].
            jsonReadFlow
                .transformWhile { json ->
                    emit(json)
                    json.wifiStatus?.status != WiFiStatus.Status.SCAN_DONE
                }
                .runningReduceUntil(60.seconds) { accumulated, json ->
                    Json(
                        wifiStatus = json.wifiStatus,
                        networks = accumulated.networks.orEmpty() + json.networks.orEmpty(),
                    )
                }
                .first { json -> json.wifiStatus?.status == WiFiStatus.Status.SCAN_DONE }
        }.logFailure()
        // A cancellation is rethrown so that it is not turned into an empty scan result.
        result.exceptionOrNull()?.takeIf { it.isCancellation() }?.let { throw it }
        val scanError = result.exceptionOrNull()
        val scanResult: OperationResult<Json> =
            if (scanError == null) {
                OperationResult.success(result.getOrThrow())
            } else {
                OperationResult.failure(scanError.message, scanError, null)
            }

        val finalResult: OperationResult<Json> = when (scanResult) {
            is OperationResult.Success -> scanResult
            is OperationResult.Failure -> {
                // The fallback is an empty SCAN_DONE result; it fails only if logging itself
                // throws, in which case valueOrThrow rethrows that error.
                val fallback = runCatching {
                    AppLogger.error { "Error getting WiFi Networks" }
                    logWith(
                        currentCommand.toLogCategory(),
                        "Error getting Wi-Fi networks - ${scanResult.message}",
                        Log.Level.DEBUG,
                    )
                    Json(wifiStatus = WiFiStatusImpl("SCAN_DONE"), networks = emptyList())
                }.logFailure()
                fallback.exceptionOrNull()?.takeIf { it.isCancellation() }?.let { throw it }
                val fallbackError = fallback.exceptionOrNull()
                if (fallbackError == null) {
                    OperationResult.success(fallback.getOrThrow())
                } else {
                    OperationResult.failure(fallbackError.message, fallbackError, null)
                }
            }
        }
        return finalResult.valueOrThrow()
    }

    suspend fun waitUntilTimeFetchPass() {
        // Has no timeout of its own; it suspends until a TIME_FETCH_PASS IoT status arrives or the
        // caller cancels.
        jsonReadFlow
            .first { json -> json.iotStatus?.status == IotStatus.Status.TIME_FETCH_PASS }
    }

    suspend fun waitForScanningToComplete() {
        // Returns at once when no scan is running, since a StateFlow gives its current value
        // first. It throws if restartScanningTracking has not yet run.
        scanning
            .first { isScanning -> !isScanning }
    }

    /**
     * Listens for the IoT status reported by the device. Times out after 2 minutes.
     */
    suspend fun listenForIoTConnection(): IotStatus =
        jsonReadFlow
            .onEach(::handleJsonStatus)
            .dropWhile { json -> json.iotStatus == null }
            .timeout(2.minutes)
            .first()
            .iotStatus as IotStatus

    /**
     * Waits up to 30 seconds for the device to report its IoT status.
     */
    suspend fun listenForShadowReconnection(): IotStatus = withTimeout(30.seconds) {
        // Every message is logged while waiting; the first one that carries an IoT status ends the
        // wait, and after 30 seconds a TimeoutCancellationException is thrown.
        val firstStatus = jsonReadFlow
            .onEach { json -> handleJsonStatus(json) }
            .first { json -> json.iotStatus != null }
        firstStatus.iotStatus as IotStatus
    }

    fun logFlowError(
        category: Log.Category,
        flowName: DeviceLogFlowName,
        step: String? = null,
        cause: String? = null,
        logLevel: Log.Level = Log.Level.ERROR,
        stopTrace: Boolean = true,
    ) {
        // A null step is left out and a null cause prints as "null": flow "Pairing", step
        // "Connect" and no cause give "Error: Pairing - Connect: null".
        logWith(category, "Error: ${flowName.value}${if (step != null) " - $step" else ""}: $cause", logLevel)

        if (stopTrace) {
            // Ends the trace named after the flow with ERROR; a null step or cause becomes an
            // empty attribute.
            performanceTracer.stopTrace(
                flowName.value,
                PerformanceTracer.TraceEndType.ERROR,
                mapOf(
                    "step" to step.orEmpty(),
                    "cause" to cause.orEmpty(),
                ),
            )
        }
    }

    fun startScanningTrace(
        category: Log.Category,
        flowName: DeviceLogFlowName,
        logLevel: Log.Level = Log.Level.INFO,
        startTrace: Boolean = true,
    ) {
        if (startTrace) {
            // Skipped when the caller has already started the trace itself, as sendTracedCommand
            // does.
            performanceTracer.startTrace(flowName.value)
        }
        logWith(category, "Starting ${flowName.value}", logLevel)
    }

    fun finishTrace(
        category: Log.Category,
        flowName: DeviceLogFlowName,
        logLevel: Log.Level = Log.Level.INFO,
        stopTrace: Boolean = true,
    ) {
        // Logs first, then ends the trace with SUCCESS unless stopTrace is false.
        logWith(category, "Finished ${flowName.value}", logLevel)
        if (stopTrace) {
            performanceTracer.stopTrace(flowName.value, PerformanceTracer.TraceEndType.SUCCESS)
        }
    }

    /**
     * Waits up to 60 seconds for the device to report its Wi-Fi status.
     * @return The reported Wi-Fi status, or a disconnected status if the wait failed.
     */
    suspend fun waitForWifiConnected(): WiFiStatus {
        logWith(currentCommand.toLogCategory(), "Verifying device is connected to Wi-Fi")
        val waitResult = runCatching {
            withTimeout(60.seconds) {
                fun appendLogFromJsonRead(json: Json) = handleJsonStatus(json)

                // Every message is logged; other Wi-Fi statuses do not end the wait, only
                // STA_CONNECTED does.
                jsonReadFlow
                    .onEach(::appendLogFromJsonRead)
                    .first { json -> json.wifiStatus?.status == WiFiStatus.Status.STA_CONNECTED }
                    .wifiStatus as WiFiStatus
            }
        }.logFailure()
        // A cancellation is rethrown; any other failure falls through to the error path below.
        waitResult.exceptionOrNull()?.takeIf { it.isCancellation() }?.let { throw it }

        waitResult.onSuccess { status ->
            logWith(currentCommand.toLogCategory(), "Wi-Fi status is ${status.status}", Log.Level.DEBUG)
        }
        // On success the reported status is returned. On failure the error is logged, the flow's
        // trace is stopped as an error, and a disconnected status is returned instead of an
        // exception.
        val cause = waitResult.exceptionOrNull() ?: return waitResult.getOrThrow()
        AppLogger.error(cause) { "Error writing WiFi credentials" }
        logFlowError(
            currentCommand.toLogCategory(),
            currentCommand.toFlowName(),
            "Verifying device is connected to Wi-Fi",
            cause.message,
        )
        return WiFiStatusImpl(WiFiStatus.Status.STA_DISCONNECTED.toString())
    }

    suspend fun restoreClassic() {
        // Creates a new converter on each call and hands it this manager, so the converter can use
        // its connection and logging.
        RestoreClassicToIotConverter(this, bleConnectivityClient).convert(device.macAddress)
    }

    companion object

    /**
     * The all-default instance stands for "no session yet". Each prepare replaces it whole, and
     * because it has no value equality, even identical values emit again.
     */
    private class DeviceInfo(
        val firmware: String? = null,
        val hardware: String? = null,
        val recoveryMode: Boolean = false,
    )
}
