package ble

import android.content.Context
import android.os.Build
import app.device3.WifiEvents
import app.logging.Logger
import app.platform.isInternetAvailable
import app.tracking.AnalyticsEvent
import com.lornerel.lib.protocol.ble.Json
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.transformWhile

open class BleDeviceConnectionManager(private val exposeCharacteristicsUseCase: ExposeCharacteristicsUseCase,
                                      override val memberId: Long,
                                      override val appId: String,
                                      override val articleId: String,
                                      private val articleName: String,
                                      override val environment: Environment?,
                                      private val getHardware: GetDeviceHardwareUseCase,
                                      private val appInfo: String,
                                      private val writeWifiCredentials: WriteWifiCredentialsUseCase,
                                      private val sharedPrefs: BleDeviceConnectionSharedPrefs,
                                      private val logsOrchestrator: LogsOrchestrator) :
        BaseDeviceConnectionManager() {

    private val pendingStrings: MutableSharedFlow<String> by lazy(SharedFlowSupplier)

    /**
     * Each Characteristics emitted for the id drives one pass: write a single byte 1, then either
     * stop an ongoing scan once foundGoodDevice() approves or start a new scan, then stream that
     * characteristic's reads. flatMapConcat waits for one read flow to finish before it handles
     * the next Characteristics. collectLatest cancels an emit still in progress when a newer chunk
     * arrives.
     */
    override suspend fun startScanning(characteristicId: Int, foundGoodDevice: suspend () -> Boolean) {
        exposeCharacteristicsUseCase.invoke(characteristicId)
            .onEach { characteristics ->
                characteristics.writeChar.write(byteArrayOf(1))
            }
            .flatMapConcat {characteristics ->
                if (exposeCharacteristicsUseCase.isScanning.value) {
                    // foundGoodDevice() is only asked while a scan is running, and stopScan() runs
                    // only when it returns true.
                    if (foundGoodDevice()) exposeCharacteristicsUseCase.stopScan()
                }
                else {
                    // With no stored last device, the scan filters by articleName. Otherwise it
                    // targets the stored device string.
                    if (sharedPrefs.lastConnectedDevice.isEmpty()) {
                        exposeCharacteristicsUseCase.startScan(articleName)
                    }
                    else {
                        exposeCharacteristicsUseCase.startScan(sharedPrefs.lastConnectedDevice)
                    }
                }
                characteristics.readChar.readValues()
            }
            .collectLatest {
                // pendingStrings has no replay and no buffer, so this suspends until every current
                // subscriber takes the text. With no subscribers, the text is dropped.
                pendingStrings.emit(it.decodeToString())
            }
    }

    /**
     * Requests a log bundle, reads the device model and firmware, and then streams log chunks into
     * a DeviceLogsImpl built from that info. The trailing collect() is what runs the chain, so the
     * call returns only after all upstream flows complete.
     */
    override suspend fun sendLogs(logBuilder: DeviceLogsWrapperBuilder) {
        val localDeviceInfoFlow = exposeCharacteristicsUseCase.readDeviceInfoValues(GATT_DEVICE_INFO_SERVICE,
                                                                                    GATT_DEVICE_INFO_MODEL,
                                                                                    GATT_DEVICE_INFO_FIRMWARE)

        exposeCharacteristicsUseCase.invoke(GATT_LOGS_CONTROL_CHARACTERISTIC)
            .map { characteristics ->
                characteristics.writeChar.write(byteArrayOf(1))
                Logger.logDebug("Requested new Bundle from the device.")
                characteristics.logsReadChar
            }
            .flatMapConcat { logsCharacteristic ->
                localDeviceInfoFlow.map { (model, firmware) ->
                    val deviceLogsImpl = logBuilder(Pair(model, firmware))
                    Logger.logDebug("Sending logs to the Cloud...")
                    logsCharacteristic.readValues(logsOrchestrator.pendingLogs)
                        .catch {
                            Logger.logDebug(it, message = LogsErrorMessage)
                        }
                        .collectLatest { logData ->
                            deviceLogsImpl.writeLog(TAG, logData)
                        }
                    logsCharacteristic.write(byteArrayOf(1))
                }
            }
            .collect()
    }

    /**
     * The returned runner only starts collecting the UART flow when it is invoked.
     */
    override fun uartSubscription(baseScope: CoroutineScope) = UartSubscriptionRunner(exposeCharacteristicsUseCase.uartRead, this)

    /**
     * Reads WiFi status characteristic values, parses each as Json, and tracks pending logs once
     * the station is connected with internet. It stops after the status that reports SCAN_DONE. A
     * read error is logged and simply ends the stream.
     */
    override fun wifiStatusFlow(): Flow<Json> {
        val wifiStatusFlow = exposeCharacteristicsUseCase.invoke(GATT_CHARACTERISTIC)
            .filterNotNull()
            .flatMapConcat { it.readWifiStatusChar.readValues() }
            .catch {
                Logger.logDebug(it, message = WifiErrorMessage)
            }
            .map { jsonFrom(it.decodeToString()) }
            .transformWhile(WifiScanDoneCheck())
            .onEach(AppendLogFromJsonReadReference(this@BleDeviceConnectionManager))
            .onEach { wifiStatus ->
                val context = getApplicationContext()
                if (wifiStatus.wifiStatus?.status == WifiEvents.WifiEventType.STA_CONNECTED && isInternetAvailable(context)) {
                    trackEvent(logsOrchestrator.pendingLogs)
                }
            }

        // Every call creates a new shared flow in its own Default scope. WhileSubscribed(5000)
        // keeps the upstream alive 5 seconds after the last subscriber leaves. Replay 1 hands late
        // subscribers the latest status.
        return wifiStatusFlow.shareIn(CoroutineScope(Dispatchers.Default), SharingStarted.WhileSubscribed(5000), 1)
    }

    /**
     * Uses only the first Characteristics emitted and returns writeWifiCredentials' result for it.
     * The method returns null if the flow ends with no emission or a TimeoutCancellationException
     * escapes during collection.
     */
    override suspend fun setWifiCredentials(ssid: String, password: String): Boolean? {
        return try {
            val characteristic = exposeCharacteristicsUseCase.invoke(GATT_CHARACTERISTIC)
            Logger.logDebug("Setting Wifi and password into characteristic...")
            characteristic.map {
                writeWifiCredentials(ssid, password, it.writeChar)
            }.firstOrNull()
        } catch (e: TimeoutCancellationException) {
            null
        }
    }

    override fun trackEvent(eventsList: List<AnalyticsEvent>) {
        Logger.logDebug("Sending Logs to Analytics...")
        // A new TrackEvents instance is created for each call.
        TrackEvents().invoke(eventsList)
    }

    override fun getApplicationContext(): Context {
        return AppContext.getInstance().applicationContext
    }

    override fun jsonFrom(json: String): Json {
        // appInfo and this manager are passed along with the raw text into every parsed Json.
        return Json(appInfo, json, this)
    }

    override fun deviceInfoWrapperDefaultForLogsBuilder() = DeviceLogsWrapperBuilder(this@BleDeviceConnectionManager)

    /**
     * Used as a suspend function from a (hardware, firmware) pair to log storage. The OS and app
     * fields come from Build and the manager, and phoneModelName has the form brand/model/device.
     */
    class DeviceLogsWrapperBuilder(private val manager: BleDeviceConnectionManager) : suspend (Pair<String, String>) -> DeviceLogsImpl {

        override suspend fun invoke(hardwareFirmware: Pair<String, String>): DeviceLogsImpl =
                DeviceLogsImpl(
                        DeviceLogsImpl.DeviceInfoImpl(
                                osName = "Android",
                                osVersion = Build.VERSION.RELEASE,
                                appVersion = manager.appInfo,
                                macAddress = manager.deviceAddress,
                                phoneModelName = Build.BRAND + "/" + Build.MODEL + "/" + Build.DEVICE,
                                userId = manager.memberId,
                                deviceType = "app",
                                articleId = manager.articleId,
                                firmware = hardwareFirmware.second,
                                hardware = hardwareFirmware.first,
                        )
                )
    }

    /**
     * Emits Unit once per element equal to expected and drops every other element. For example, 0,
     * 1, 1 with expected 1 gives two Units.
     */
    private suspend fun <T> Flow<T>.expectValue(expected: T) = transform<T, Unit> {
        if (it == expected) emit(Unit)
    }

    /**
     * Wraps readChar so that every member except the no-argument readValues, including write, is
     * forwarded to readChar.
     */
    private val Characteristics.logsReadChar
        get() = object : Characteristic by readChar {
            override suspend fun readValues(): Flow<ByteArray> = flow {
                // First waits for one value equal to the single byte 1 and forwards it. take(1)
                // ends this part after that match.
                emitAll(readChar.readValues().filter { it.contentEquals(byteArrayOf(1)) }.take(1))
                // Each loop pass writes byte 1 and stops when the write returns 0. Otherwise it
                // waits READ_INTERVAL and forwards a full readChar read. A pass only continues
                // once that inner flow completes.
                while (true) {
                    val result = writeChar.write(byteArrayOf(1))
                    if (result == 0) break
                    delay(READ_INTERVAL)
                    emitAll(readChar.readValues())
                }
            }
        }

    companion object {
        /**
         * Tag passed to writeLog for every log chunk sent from sendLogs.
         */
        const val TAG = "APP-DEVICE-SCANNING-BLE-DEVICE-MANAGER"
        /**
         * Pause in milliseconds between a poll write and the following read.
         */
        private const val READ_INTERVAL = 20L
    }

    /**
     * Turns each DeviceInfo2 into a (hardware, firmware) pair. Because the collector casts every
     * value to DeviceInfo2, an element of another type throws ClassCastException.
     */
    class MappingFlow(private val upstream: Flow<DeviceInfo2>) : Flow<Pair<String, String>> {
        override suspend fun collect(collector: FlowCollector<Pair<String, String>>) = upstream.collect(MappingCollector(collector))

        class MappingCollector<T>(private val downstream: FlowCollector<Pair<String, String>>)
            : FlowCollector<T> {

            override suspend fun emit(value: T) = downstream.emit((value as DeviceInfo2).run { Pair(hardware, firmware) })
        }
    }

    /**
     * Message supplier handed to Logger.logDebug when reading logs fails.
     */
    object LogsErrorMessage : () -> String {

        override fun invoke() = "Error sending logs"
    }

    /**
     * Returns the same string it was constructed with on every call.
     */
    class ConstantStringSupplier(private val value: String) : () -> String {

        override operator fun invoke() = value
    }

    /**
     * Returns its constructor value on each call, like ConstantStringSupplier.
     */
    class ValueStringSupplier(private val value: String) : () -> String {

        override operator fun invoke() = value
    }

    /**
     * Decodes each UART chunk to text, logs it, and pushes it into the manager's pendingStrings.
     * An upstream error is logged and ends the collection. The scope argument is not read.
     */
    class UartSubscriptionRunner(private val uart: Flow<ByteArray>, private val manager: BleDeviceConnectionManager) : suspend (CoroutineScope) -> Unit {

        override suspend operator fun invoke(baseScope: CoroutineScope) = uart.catch {
            Logger.logDebug(it, message = UartReadErrorMessage)
        }.collect { rx ->
            val value = rx.decodeToString()
            Logger.logDebug("Got RX -> $value")
            manager.pendingStrings.emit(value)
        }
    }

    object UartReadErrorMessage : () -> String {

        override fun invoke() = "Error on UartRead characteristic"
    }

    /**
     * Lazy initializer for pendingStrings. The default MutableSharedFlow has no replay and no
     * extra buffer.
     */
    object SharedFlowSupplier : () -> MutableSharedFlow<String> {

        override operator fun invoke() = MutableSharedFlow<String>()
    }

    object WifiErrorMessage : () -> String {

        override fun invoke() = "Error writing WiFi credentials"
    }

    /**
     * Forwards every status and keeps collecting until the WiFi scan is done.
     */
    class WifiScanDoneCheck : suspend (FlowCollector<Json>, Json) -> Boolean {

        /**
         * The status is emitted before the check, so the SCAN_DONE status still reaches the
         * downstream before transformWhile stops. A null wifiStatus keeps the flow going.
         */
        override suspend operator fun invoke(out: FlowCollector<Json>, wifiStatus: Json): Boolean {
            out.emit(wifiStatus)
            return wifiStatus.wifiStatus?.status != WifiEvents.WifiEventType.SCAN_DONE
        }
    }

    class AppendLogFromJsonReadReference(private val manager: BleDeviceConnectionManager) : suspend (Json) -> Unit {

        /**
         * Lets the manager's appendLogFromJsonRead be passed to onEach as a function object.
         */
        override suspend operator fun invoke(json: Json) = manager.appendLogFromJsonRead(json)
    }

    class LogsPresentCheck(private val manager: BleDeviceConnectionManager) : suspend (List<AnalyticsEvent>) -> Boolean {

        /**
         * The logs list is ignored, and the result depends only on whether internet is available.
         */
        override suspend operator fun invoke(logs: List<AnalyticsEvent>) = isInternetAvailable(manager.getApplicationContext())
    }

    class WifiConnectedCheck : suspend (Json) -> Boolean {

        /**
         * A null wifiStatus compares unequal, so it yields false.
         */
        override suspend operator fun invoke(wifiStatusChar: Json) =
                wifiStatusChar.wifiStatus?.status == WifiEvents.WifiEventType.STA_CONNECTED
    }

    /**
     * Parses each upstream string through manager.jsonFrom. The collector casts values to String,
     * so non-string elements throw.
     */
    class JsonParsingFlow(private val upstream: Flow<String>, private val manager: BleDeviceConnectionManager) : Flow<Json> {

        override suspend fun collect(collector: FlowCollector<Json>) = upstream.collect(JsonParsingCollector(collector, manager))

        class JsonParsingCollector<T>(private val downstream: FlowCollector<Json>, private val manager: BleDeviceConnectionManager) : FlowCollector<T> {

            override suspend fun emit(value: T) = downstream.emit(manager.jsonFrom(value as String))
        }
    }

    class ValueStringSupplierB(private val value: String) : () -> String {

        /**
         * Returns its constructor value unchanged on each call.
         */
        override operator fun invoke() = value
    }

    class WaitForScanCompleteCondition : suspend (Boolean) -> Boolean {

        /**
         * Returns true once scanning has stopped, i.e. when isScanning is false.
         */
        override suspend operator fun invoke(isScanning: Boolean) = !isScanning
    }

    class ValueStringSupplierC(private val value: String) : () -> String {

        /**
         * Returns the stored value unchanged.
         */
        override operator fun invoke() = value
    }
}
