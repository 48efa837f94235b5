/*
 * Builds the home screen's device list by merging nightlights stored for the member, nightlights
 * found by a BLE scan, and IoT devices fetched from the repository. load() clears all three lists
 * and queries the stored nightlights, starting a scan only if any of them are BLE, while
 * fetchIotDevices() runs alongside it. Every change to any list goes through buildDevicesList(),
 * which republishes devicesLiveData. Scan results arrive in one-second batches on the main thread,
 * and each scan's outcome is reported through ApiGateway. The running scan is stopped before
 * loading or connecting, and is also ended in onCleared.
 */
package com.lornerel.rest.feature.home.viewModel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.lornerel.lib.arch.HBViewModel
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.R
import com.lornerel.rest.api.ApiGateway
import com.lornerel.rest.api.BleConnectionResult
import com.lornerel.rest.connectivity.ble.NightlightDevice
import com.lornerel.rest.connectivity.ble.NightlightManager
import com.lornerel.rest.connectivity.ble.manufacturer.Data
import com.lornerel.rest.domain.device.newDeviceInstance
import com.lornerel.rest.domain.entity.Nightlight
import com.lornerel.rest.domain.model.autoConnect.AutoConnectResult
import com.lornerel.rest.domain.model.autoConnect.AutoConnectState
import com.lornerel.rest.domain.model.feed.ScanningEntry
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.feature.autoConnect.AutoConnectHelper
import com.lornerel.rest.feature.autoConnect.AutoConnectable
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.rxCompletable
import rx.Subscription
import timber.log.Timber
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import com.lornerel.rest.domain.device.NightlightDevice as IotNightlightDevice

/**
 * Also serves as the AutoConnectable for the screen by delegating to autoConnectHelper, so connect
 * results and scan state share one view model.
 */
class HomeViewModel(
    private val devicesManager: HBDevicesManager,
    private val nightlightRepository: NightlightRepository,
    private val autoConnectHelper: AutoConnectHelper
) : HBViewModel(), AutoConnectable {

    /**
     * Paired nightlights from the repository; their order fixes the indexes that
     * buildDevicesList() replaces in place.
     */
    private val storedNightlights: MutableList<Nightlight> = ArrayList()
    /**
     * BLE devices seen by the current scan, with stored MACs kept at the front (see process);
     * cleared whenever a scan starts or load() runs.
     */
    private val scannedNightlights: MutableList<NightlightDevice> = ArrayList()
    val scanningLiveData: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * The first value of the pair is the scanning flag at build time; devices exposes only the
     * list.
     */
    private val devicesLiveData: MutableLiveData<Pair<Boolean, List<Any>>> = MutableLiveData()
    val devices: LiveData<List<Any>> = devicesLiveData.map { it.second }
    private var scanSubscription: Subscription? = null
    /**
     * Set when the scan is subscribed, so the reported time is the milliseconds from then until
     * the scan errors or completes.
     */
    private var startScanTime = 0L
    /**
     * The first RSSI and MAC of each scan, reset on subscribe and sent with the completion report
     * only when non-null.
     */
    private var firstScanRssi: Int? = null
    private var firstScanMacAddress: String? = null
    /**
     * Groups the current IoT fetch so that a later fetch can dispose it before starting its own.
     */
    private var refreshDisposable: Disposable? = null

    /**
     * IoT devices built by createNightlightDevices; they replace or extend stored entries in the
     * list.
     */
    private val nightlightDevices: MutableList<IotNightlightDevice> = ArrayList()

    @Suppress("EXPERIMENTAL_API_USAGE")
    fun load(isAppReadyToScan: Boolean) {
        // stopScan is lazy, so the scan stops only when this chain is subscribed, which happens
        // before the query runs.
        stopScan()
            .andThen(nightlightRepository.queryPairedNightlights())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // The lists are cleared and an empty list is published at subscribe time, so stale
                // devices disappear before the query returns.
                nightlightDevices.clear()
                storedNightlights.clear()
                scannedNightlights.clear()
                buildDevicesList()
            }.subscribeBy(
                onError = { Timber.e(it, "Error loading data!") },
                onSuccess = { nightlights ->
                    storedNightlights.addAll(nightlights)
                    buildDevicesList()

                    // If Member has BLE devices start a scan
                    if (hasBLENightlights) {
                        Timber.d("Starting BLE scan...")
                        startScan(isAppReadyToScan)
                    } else {
                        // Set here because startScan, which would otherwise set it, is not called.
                        scanningLiveData.value = false
                        Timber.d("Member doesn't have BLE devices skip scan...")
                    }
                }
            ).addTo(viewModelDisposable)

        // Runs alongside the stored-nightlight query rather than after it; whichever finishes last
        // rebuilds the list with both.
        fetchIotDevices()
    }

    @Suppress("EXPERIMENTAL_API_USAGE")
    private fun fetchIotDevices() {
        // Disposing the previous group cancels a fetch still in flight, so two fetches never both
        // write nightlightDevices.
        refreshDisposable?.dispose()
        refreshDisposable = CompositeDisposable().also {
            viewModelDisposable.add(it)
        }

        nightlightRepository.fetchIoTDevices()
            .map { this.createNightlightDevices(it.first) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { devices ->
                nightlightDevices.clear()
                // Each registered device is cast to the IoT nightlight type that
                // buildDevicesList() matches by MAC.
                nightlightDevices.addAll(devices.map { it as IotNightlightDevice })
                // doOnSuccess sits before retry(1), so one failed fetch is resubscribed once
                // before onError clears nightlightDevices.
                buildDevicesList()
            }.subscribeOn(Schedulers.io())
            .retry(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Timber.e(it, "Error loading Rest Pluses")
                    nightlightDevices.clear()
                },
                onSuccess = {
                    Timber.d("Devices Loaded")
                }
            ).addTo(refreshDisposable!!)
    }

    /**
     * Builds a device instance for each IoT record and registers it with devicesManager as it is
     * created.
     */
    private fun createNightlightDevices(iotDevices: List<IoTDevice>): List<HBDevice<*>> =
        iotDevices.map { device ->
            newDeviceInstance(device).also { devicesManager.register(it, false) }
        }

    @SuppressLint("CheckResult")
    fun startScan(isAppReadyToScan: Boolean) {
        // When the app is not ready, the scanning flag is cleared so the list does not keep
        // showing a scanning state.
        if(!isAppReadyToScan) {
            Timber.d("Ignore Scan app is not ready")
            scanningLiveData.value = false
            return
        }
        // Unsubscribing any earlier scan keeps a single scan feeding scannedNightlights.
        scanSubscription?.unsubscribe()
        scanSubscription = NightlightManager.getInstance().startScan()
            .map { scanResult ->
                val nightlight: NightlightDevice = NightlightManager.getInstance().getNightlight(scanResult.bleDevice.macAddress)!!
                nightlight.manufacturerData = Data(scanResult.scanRecord.bytes, true)
                if(firstScanRssi == null) {
                    firstScanRssi = scanResult.rssi
                }
                if(firstScanMacAddress == null) {
                    firstScanMacAddress = scanResult.bleDevice.macAddress
                }
                nightlight
            }
            .doOnSubscribe {
                // Reset on each subscription so the report describes only this scan.
                firstScanRssi = null
                firstScanMacAddress = null
                startScanTime = System.currentTimeMillis()
                scanningLiveData.value = true
                scannedNightlights.clear()
                // Rebuilding with the scanning flag true lets an empty account show the scanning
                // entry straight away.
                buildDevicesList()
            }
            .buffer(SCAN_BUFFER_DURATION, TimeUnit.SECONDS)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ results ->
                if (results != null) {
                    // The buffer emits every second even when nothing was seen, so an empty batch
                    // still rebuilds the list.
                    process(results)
                }
            }, { error ->
                Timber.e(error, "Error scanning!")
                // isPostScan is true here, so an account with no devices shows the
                // finished-scanning entry instead of nothing.
                scanningLiveData.value = false
                buildDevicesList(true)
                val bleConnectionResultsBuilder : BleConnectionResult.BleConnectionResultBuilder = BleConnectionResult.builder()
                    .result(BleConnectionResult.BleResult.failure)
                    .message(error.message)
                    .type(BleConnectionResult.BleType.scan)
                    .time(System.currentTimeMillis() - startScanTime)
                // Reports a failed scan with the error message and the elapsed time since
                // subscription.
                ApiGateway.getInstance().sendBleConnectionResults(bleConnectionResultsBuilder.build())
            }, {
                // The completion path marks the scan success if at least one device was scanned,
                // failure otherwise.
                scanningLiveData.value = false
                buildDevicesList(true)
                val bleConnectionResultsBuilder : BleConnectionResult.BleConnectionResultBuilder = BleConnectionResult.builder()
                    .result(if(scannedNightlights.isEmpty()) BleConnectionResult.BleResult.failure else BleConnectionResult.BleResult.success)
                    .type(BleConnectionResult.BleType.scan)
                    .time(System.currentTimeMillis() - startScanTime)
                    .message("Scanned finished with ${scannedNightlights.size} results")
                if(firstScanRssi != null)
                    bleConnectionResultsBuilder.rssi(firstScanRssi!!)
                if(firstScanMacAddress != null)
                    bleConnectionResultsBuilder.macAddress(firstScanMacAddress!!)
                ApiGateway.getInstance().sendBleConnectionResults(bleConnectionResultsBuilder.build())
            })
    }

    /**
     * Runs its body only when subscribed, and unsubscribes and nulls the scan so later calls do
     * nothing.
     */
    private fun stopScan(): Completable = rxCompletable {
        if (scanSubscription != null) {
            Timber.i("Stopping scan...")
            scanSubscription?.let {
                it.unsubscribe()
                scanSubscription = null
            }
        }
    }

    /**
     * The scan is an RxJava 1 Subscription, not part of viewModelDisposable, so it has to be ended
     * here explicitly.
     */
    override fun onCleared() {
        scanSubscription?.unsubscribe()
        scanSubscription = null
        super.onCleared()
    }

    /**
     * Stored MACs are inserted at index 0 and unknown ones appended; no de-duplication happens, so
     * a device seen in several batches is added each time. With nothing scanned yet, a batch [B,
     * A] where only A is stored yields [A, B].
     */
    private fun process(nightlights: List<NightlightDevice>) {
        nightlights.forEach { nightlight ->
            if (storedNightlights.any { it.macAddress == nightlight.macAddress }) {
                scannedNightlights.add(0, nightlight)
            } else {
                scannedNightlights.add(nightlight)
            }
        }
        buildDevicesList()
    }

    private fun buildDevicesList(isPostScan: Boolean = false) {
        // Starts as a copy of storedNightlights, so index i in added is stored entry i until
        // sorting.
        val added = LinkedList<Any>()
        val isScanning = scanningLiveData.value ?: false

        // add stored nightlights
        added.addAll(storedNightlights)

        // If no nightlights to display show the scanning state
        if (storedNightlights.isEmpty() && scannedNightlights.isEmpty()) {
            // Outside a scan and without isPostScan, nothing is shown for an empty account apart
            // from the add entry.
            if (isScanning) {
                added.add(ScanningEntry())
            } else if (isPostScan) {
                added.add(ScanningEntry(null, true))
            }

        } else {
            // Only scans that match a stored MAC are shown, replacing the stored entry at its
            // index; unmatched scans are left out.
            val nightlights = LinkedList(storedNightlights)
            val scans = LinkedList(scannedNightlights)

            // Replace any nightlights that were detected
            scans.forEach { scan ->
                nightlights.firstOrNull { it.macAddress == scan.macAddress }?.let { nightlight ->
                    val position = nightlights.indexOf(nightlight)
                    added[position] = scan
                }
            }
        }

        // Combine Nightlights and Rest+ IoT devices
        nightlightDevices.forEach { nightlightDevice ->
            storedNightlights.firstOrNull { it.macAddress == nightlightDevice.macAddress }?.let {
                // An IoT device replaces its stored entry, even after a scan did, and otherwise is
                // appended. Stored [X, Y], scanned [Y'], IoT [Z] gives [X, Y'] then [X, Y', Z].
                val position = storedNightlights.indexOf(it)
                added[position] = nightlightDevice
            } ?: added.add(nightlightDevice)
        }

        if (added.size > 1) {
            // IoT devices sort by their state name, the others by name, and anything else, such as
            // a ScanningEntry, by toString().
            added.sortBy { it ->
                when (it) {
                    is IotNightlightDevice -> {
                        it.state.name
                    }
                    is NightlightDevice -> {
                        it.name
                    }
                    is Nightlight -> {
                        it.name
                    }
                    else -> {
                        it.toString()
                    }
                }
            }
        }

        // add entry for add device
        added.add(ScanningEntry(R.string.add_device))
        // The add-device entry is added after sorting, so it is always the last item.
        devicesLiveData.value = Pair(isScanning, added)
    }

    val hasBLENightlights: Boolean get() = storedNightlights.hasBLERests()

    /* AutoConnectable overrides*/

    override val autoConnectResultLiveData: MutableLiveData<AutoConnectResult>
        get() = autoConnectHelper.autoConnectResultLiveData

    override fun attemptToConnect(macAddress: String?): Single<AutoConnectResult> =
        autoConnectHelper.attemptToConnect(macAddress)

    /**
     * Any error is turned into an ERROR result on the same LiveData as successes, carrying the
     * requested MAC.
     */
    fun startConnectFlow(macAddress: String? = null) {
        stopScan()
            .andThen(attemptToConnect(macAddress))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    autoConnectResultLiveData.value =
                        AutoConnectResult(
                            exception = it,
                            state = AutoConnectState.ERROR,
                            macAddress = macAddress
                        )
                },
                onSuccess = {
                    autoConnectResultLiveData.value = it
                }
            ).addTo(viewModelDisposable)
    }

    companion object {

        private const val SCAN_DURATION = 10L
        /**
         * Length in seconds of each scan-result batch delivered to process().
         */
        private const val SCAN_BUFFER_DURATION = 1L

    }
}
