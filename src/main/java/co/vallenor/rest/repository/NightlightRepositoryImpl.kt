/*
 * Keeps the local night light store in step with the server's IoT device list and exposes
 * single-shot server calls for shadows, naming, firmware checks, provisioning and per-device
 * LorvoTix info. Fetching is driven by a counter in fetchState: each bump re-runs the shared
 * fetchResults pipeline, which downloads the list, reconciles the DAO rows and tags the outcome
 * with the token that caused it. fetchIotDevicesWithUpdates decides from the current token and the
 * last outcome whether to reuse the cached result or bump and wait for a newer one. The
 * provisioning methods turn ordinary failures into OperationResult failures, while errors for
 * which shouldPropagate is true are rethrown.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.executeAPICall
import co.vallenor.rest.data.api.executeAndTraceAPICall
import co.vallenor.rest.data.api.getDataOrNull
import co.vallenor.rest.data.api.getDataOrThrow
import co.vallenor.rest.data.api.model.ConfirmationDataApi
import co.vallenor.rest.data.api.model.LorvoTixInfoApi
import co.vallenor.rest.data.api.model.FirmwareVersionApi
import co.vallenor.rest.data.api.model.IoTDeviceApi
import co.vallenor.rest.data.api.model.ObvaLor
import co.vallenor.rest.data.api.model.toApi
import co.vallenor.rest.data.api.model.toDomain
import co.vallenor.rest.data.api.model.provisioning.ProvisionParams
import co.vallenor.rest.data.api.service.DeviceService
import co.vallenor.rest.data.db.dao.LorvoTixDao
import co.vallenor.rest.data.db.dao.NightlightDAO
import co.vallenor.rest.data.db.model.NightlightImpl
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.isSupportedProduct
import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.domain.model.Nightlight
import co.vallenor.rest.domain.model.FirmwareVersion
import co.vallenor.rest.domain.model.ConfirmationData
import co.vallenor.rest.domain.repository.MemberRepository
import co.vallenor.rest.domain.repository.NightlightRepository
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.rest.repository.analytics.performance.RepositoryPerformanceMetrics
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldPropagate
import app.util.kotlin.OperationResult
import app.tracking.DeviceLogs
import com.lornerel.lib.domain.model.iot.DeviceListItem
import com.lornerel.lib.domain.model.iot.IoTDevice
import logging.AppLogger
import mapping.toDomain
import mapping.toEntity
import app.common.DefaultCoroutineScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingle
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate

class NightlightRepositoryImpl(
    private val hatchAPI: HatchAPI,
    private val deviceService: DeviceService,
    private val nightlightDAO: NightlightDAO,
    internal val lorvoTixDao: LorvoTixDao,
    private val performanceTracer: PerformanceTracer,
    private val appCoroutineScope: DefaultCoroutineScope,
    private val memberRepository: MemberRepository,
) : NightlightRepository {

    /**
     * Written by the fetch pipeline on appCoroutineScope and read by callers on their own threads,
     * so the flag is volatile to make the write visible across threads.
     */
    @Volatile
    private var hasFetched: Boolean = false

    /**
     * Product types that are requested from the server and passed when stale rows are removed;
     * REST and GROW are left out. The when has no else branch, so adding an HBProduct entry will
     * not compile until it is placed on one side.
     */
    private val hbProducts = HBProduct.entries.filter {
        when (it) {
            HBProduct.RESTORE,
            HBProduct.REST_PLUS,
            HBProduct.REST_MINI,
            HBProduct.RIOT,
            HBProduct.RIOT_PLUS,
            HBProduct.REST_BABY,
            HBProduct.RESTORE_IOT,
            HBProduct.RESTORE_V4,
            HBProduct.RESTORE_V5 -> true

            HBProduct.REST,
            HBProduct.GROW -> false
        }
    }

    // Fetch token and the performance metric of the request that bumped it
    internal val fetchState = MutableStateFlow<Pair<Long, PerformanceMetric?>>(0L to null)

    /**
     * awaitSingleOrNull turns an empty DAO lookup into null instead of an error.
     */
    override suspend fun getNightlight(macAddress: String): Nightlight? = nightlightDAO.getNightlightByMac(macAddress).awaitSingleOrNull()

    override suspend fun getThingShadow(
        product: HBProduct,
        macAddress: String,
        parentPerformanceMetric: PerformanceMetric?,
    ): Map<String, Any>? = executeAndTraceAPICall(
        performanceTracer = performanceTracer,
        className = "NightlightRepositoryImpl",
        methodName = "getThingShadow",
        metric = RepositoryPerformanceMetrics.APICall,
        parentMetric = parentPerformanceMetric?.getPerformanceMetric()
    ) {
        // The product is sent by its id, and a failed response throws through getDataOrThrow
        // rather than returning null.
        deviceService.getThingShadow(
            product = product.id,
            macAddress = macAddress
        )
    }.getDataOrThrow<Map<String, Any>?>()

    override fun observeAllNightlights(): Flow<List<Nightlight>> = nightlightDAO.observePairedNightlights()

    /**
     * Shared fetch pipeline. flatMapLatest re-subscribes to fetchState on each distinct member id;
     * because a StateFlow replays its current value, a member change re-fetches under the same
     * token. mapLatest cancels an in-flight fetch when a newer token arrives. Eagerly starts the
     * work when the repository is constructed, and the value stays null until the first outcome.
     */
    private val fetchResults: StateFlow<IoTDeviceFetchResult?> = memberRepository.observeMemberId()
        .distinctUntilChanged()
        .flatMapLatest { fetchState }
        .mapLatest { (token, parentPerformanceMetric) ->
            val outcome = runCatching {
                FetchOutcome.Success(realFetchIoTDevices(parentPerformanceMetric))
            }.normalizeFailure()
            // Failures that shouldPropagate are rethrown here rather than stored; every other
            // failure is logged and kept as an Error value.
            outcome.exceptionOrNull()?.let { if (it.shouldPropagate()) throw it }
            val result = outcome.getOrElse { error ->
                AppLogger.error(error) { "Failed to fetch IoT devices" }
                FetchOutcome.Error(error)
            }
            // Set after either outcome, so a failed first fetch still counts as having fetched.
            hasFetched = true
            IoTDeviceFetchResult(
                token = token,
                result = result
            )
        }
        .stateIn(
            scope = appCoroutineScope,
            started = SharingStarted.Eagerly,
            initialValue = null
        )

    private val fetchResultUpdates: Flow<IoTDeviceFetchResult> = fetchResults.filterNotNull()

    /**
     * Example: the token is 3 and a result exists. With refresh, the token is bumped to 4 and
     * results tagged 3 or lower are dropped, so the caller waits for the new fetch. Without
     * refresh, a cached Success is emitted at once, but a cached Error causes a bump and that
     * errored token is skipped. On a first fetch nothing is bumped and the first pipeline result
     * is used.
     */
    override fun fetchIotDevicesWithUpdates(
        refresh: Boolean,
        parentPerformanceMetric: PerformanceMetric?,
    ): Flow<List<DeviceListItem>> {
        // Read before any bump, so it marks the newest result that is too old for a refresh.
        val currentToken = fetchState.value.first
        // A single snapshot is taken so the branch and the filter below agree even if the pipeline
        // sets the field meanwhile.
        val hasFetched = this.hasFetched
        val isFirstFetch = !hasFetched
        var erroredToken: Long? = null
        if (hasFetched && refresh) {
            bumpFetchToken(parentPerformanceMetric)
        } else {
            fetchResults.value?.let { lastResult ->
                if (lastResult.result is FetchOutcome.Error) {
                    AppLogger.warn(report = true) { "Last IoTDeviceFetchResult was an error, refreshing" }

                    bumpFetchToken(parentPerformanceMetric)
                    erroredToken = lastResult.token
                }
            }
        }

        return fetchResultUpdates.mapNotNull { fetchResult ->
            when {
                fetchResult.token == erroredToken -> null
                // The cutoff is skipped on a first fetch because no bump happened, so the initial
                // pipeline result must pass.
                refresh && !isFirstFetch && fetchResult.token <= currentToken -> null
                else -> when (val outcome = fetchResult.result) {
                    is FetchOutcome.Success -> outcome.devices
                    is FetchOutcome.Error -> throw outcome.error
                }
            }
        }
    }

    /**
     * Suspends until the first result that passes the token filtering in
     * fetchIotDevicesWithUpdates.
     */
    override suspend fun fetchIoTDevices(
        refresh: Boolean,
        parentPerformanceMetric: PerformanceMetric?,
    ): List<DeviceListItem> = fetchIotDevicesWithUpdates(refresh, parentPerformanceMetric).first()

    override suspend fun registerIoTDevice(
        product: HBProduct,
        macAddress: String,
    ): IoTDevice {
        // The server record supplies the product and hardware version, and the cached row (or a
        // fresh one) supplies the locally kept fields for save.
        val apiDevice = hatchAPI.registerIoTDevice(product, macAddress).await()
        val ioTDevice = apiDevice.toDomain()
        // The lookup suspends rather than blocking; the default keeps the result non-null when no
        // row exists.
        val cachedNightlight = nightlightDAO.getNightlightByMac(macAddress).awaitSingleOrNull() ?: NightlightImpl(
                macAddress = macAddress,
                hbProduct = ioTDevice.hbProduct
            )

        save(
            localCyvoBex = cachedNightlight,
            ioTDevice = ioTDevice,
            name = apiDevice.name,
        )

        return ioTDevice
    }

    override suspend fun updateName(
        product: HBProduct,
        macAddress: String,
        name: String,
    ): Nightlight {
        // getDataOrNull discards the response, so a failed rename does not stop the local update
        // below.
        deviceService.updateIoTDeviceName(
            product = product.id,
            mac = macAddress,
            deviceNameRequestDataByMacAddress = mapOf(
                "name" to name
            )
        ).getDataOrNull()

        // Bumping the token makes the shared pipeline re-fetch the device list with the new name.
        bumpFetchToken()

        // awaitSingle expects a cached row for this MAC. The returned value is whatever
        // saveNightlightRx emits after storing the renamed copy.
        return nightlightDAO.getNightlightByMac(macAddress).awaitSingle().copy(name = name).let {
            nightlightDAO.saveNightlightRx(nightlight = it).await()
        }
    }

    override suspend fun updateFirmwareVersion(
        macAddress: String,
        firmwareVersion: String,
    ) {
        nightlightDAO.updateFirmwareVersion(
            macAddress = macAddress,
            firmwareVersion = firmwareVersion
        )
    }

    override suspend fun checkFirmwareVersion(
        product: String,
        macAddress: String,
        currentAppVersion: String,
        currentFirmwareVersion: String,
        currentHardwareVersion: String,
        mrb: Boolean?,
        parentPerformanceMetric: PerformanceMetric?,
    ): FirmwareVersion? = executeAndTraceAPICall(
        performanceTracer = performanceTracer,
        className = "NightlightRepositoryImpl",
        methodName = "checkFirmwareVersion",
        metric = RepositoryPerformanceMetrics.APICall,
        parentMetric = parentPerformanceMetric?.getPerformanceMetric()
    ) {
        // The device type is always sent as "Android". A failed response yields null instead of
        // throwing.
        deviceService.checkFirmwareVersion(
            appDeviceType = "Android",
            product = product,
            mac = macAddress,
            appVersion = currentAppVersion,
            firmwareVersion = currentFirmwareVersion,
            hardwareVersion = currentHardwareVersion,
            mrb = mrb
        )
    }.getDataOrNull<FirmwareVersionApi>()?.toDomain()

    /**
     * update applies the change atomically, so concurrent bumps each add one; for example (2, m)
     * becomes (3, parentPerformanceMetric). The metric travels with the token so the pipeline's
     * traced call is parented to the caller's metric.
     */
    override fun bumpFetchToken(parentPerformanceMetric: PerformanceMetric?) {
        fetchState.update {
            (it.first + 1) to parentPerformanceMetric
        }
    }

    override suspend fun getCachedNightlights(): List<Nightlight> = nightlightDAO.getPairedNightlights()

    private suspend fun fetchIoTDeviceList(parentPerformanceMetric: PerformanceMetric?): List<DeviceListItem> = executeAndTraceAPICall(
        performanceTracer = performanceTracer,
        className = "NightlightRepositoryImpl",
        methodName = "fetchIoTDeviceList",
        metric = RepositoryPerformanceMetrics.APICall,
        parentMetric = parentPerformanceMetric?.getPerformanceMetric()
    ) {
        // Only the ids in hbProducts are requested, and each response entry becomes a
        // DeviceListItem pairing its server name with the domain device.
        deviceService.fetchIoTDevices(
            products = hbProducts.map { it.id }
        )
    }.getDataOrThrow<List<IoTDeviceApi>>().map { DeviceListItem(it.name, it.toDomain()) }

    /**
     * coroutineScope waits for every launched child, so the LorvoTix updates and deleteUnpaired
     * finish before the list is returned. A failing child cancels the scope and fails the whole
     * fetch.
     */
    private suspend fun realFetchIoTDevices(parentPerformanceMetric: PerformanceMetric?): List<DeviceListItem> = coroutineScope {
        val ioTDevices = fetchIoTDeviceList(parentPerformanceMetric)
        // Holds the MAC addresses of every device the server returned, including unsupported
        // products.
        val productsInResponse = ioTDevices.map {
            it.device.macAddress
        }

        // Only devices whose product passes isSupportedProduct get a LorvoTix fetch; a null fetch
        // result leaves the stored entry untouched.
        val supportedDevices = ioTDevices.mapNotNull {
            it.device.takeIf { device ->
                device.hbProduct.isSupportedProduct()
            }
        }

        supportedDevices.forEach {
            launch(Dispatchers.IO) {
                fetchLorvoTix(
                    macAddress = it.macAddress,
                    parentPerformanceMetric = parentPerformanceMetric
                )?.let { phase ->
                    lorvoTixDao.update(phase.toEntity())
                }
            }
        }

        // Called with the server's MAC list and the product set before the sync below reads the
        // local rows.
        nightlightDAO.removeNightlightsNotIn(
            productsInResponse,
            hbProducts.toSet()
        )

        launch(Dispatchers.IO) {
            lorvoTixDao.deleteUnpaired()
        }
        // Sync our local data store with the server data
        nightlightDAO.getLocalNightlights().await().associateBy { it.macAddress }.let { localDatabaseDevicesByMacAddress ->
            ioTDevices.forEach { (name, ioTDevice) ->
                save(localDatabaseDevicesByMacAddress[ioTDevice.macAddress] ?: NightlightImpl(
                    macAddress = ioTDevice.macAddress,
                    hbProduct = ioTDevice.hbProduct
                ), ioTDevice, name)
            }
        }

        ioTDevices
    }

    /**
     * Traced under the label "Fetch Device Phase". A failed response yields null rather than
     * throwing, so one device's failure does not abort the list fetch.
     */
    suspend fun fetchLorvoTix(
        macAddress: String,
        parentPerformanceMetric: PerformanceMetric?,
    ): LorvoTixInfo? = executeAndTraceAPICall(
        performanceTracer = performanceTracer,
        className = "NightlightRepositoryImpl",
        methodName = "Fetch Device Phase",
        metric = RepositoryPerformanceMetrics.APICall,
        parentMetric = parentPerformanceMetric?.getPerformanceMetric()
    ) {
        deviceService.getLorvoTixInfo(macAddress)
    }.getDataOrNull<LorvoTixInfoApi>()?.toDomain()

    /**
     * The token records which bump produced this result, so callers can ignore outcomes older than
     * their own request.
     */
    internal data class IoTDeviceFetchResult(
        val token: Long,
        val result: FetchOutcome,
    )

    /**
     * Failures are stored as values so the shared StateFlow keeps emitting after an error.
     */
    private sealed class FetchOutcome {
        data class Success(val devices: List<DeviceListItem>) : FetchOutcome()

        data class Error(val error: Throwable) : FetchOutcome()
    }

    /**
     * Builds the row by merging sources: MAC, hardware version and product come from the server
     * device, and the name from the argument. Pairing id, favorites and firmware version come from
     * the local row. paired is always true.
     */
    suspend fun save(
        localCyvoBex: Nightlight,
        ioTDevice: IoTDevice,
        name: String,
    ): Nightlight = nightlightDAO.saveNightlightRx(
        nightlight = NightlightImpl(
            macAddress = ioTDevice.macAddress,
            name = name,
            pairedId = localCyvoBex.pairedId,
            favoriteTrackId = localCyvoBex.favoriteTrackId,
            favoriteSoundName = localCyvoBex.favoriteSoundName,
            deviceVersion = ioTDevice.hardwareVersion,
            firmwareVersion = localCyvoBex.firmwareVersion,
            hbProduct = ioTDevice.hbProduct,
            paired = true
        )
    ).await()

    override suspend fun uploadLogs(
        product: HBProduct,
        logs: DeviceLogs,
    ) {
        // The logs are converted with toApi and the call suspends until the upload completes.
        hatchAPI.uploadLogs(product, logs.toApi()).await()
    }

    /**
     * The response list is dropped and replaced by Unit, so callers only see success and message.
     * isRegistering is sent as legacyShadows.
     */
    override suspend fun provisionDevice(
        product: HBProduct,
        macAddress: String,
        isRegistering: Boolean,
        parentPerformanceMetric: PerformanceMetric?,
    ): OperationResult<ConfirmationData<*>> {
        val outcome = runCatching {
            val confirmation = executeAndTraceAPICall(
                performanceTracer = performanceTracer,
                className = "NightlightRepositoryImpl",
                methodName = "provisionDevice",
                metric = RepositoryPerformanceMetrics.APICall,
                parentMetric = parentPerformanceMetric?.getPerformanceMetric()
            ) {
                deviceService.provisionDevice(
                    params = ProvisionParams(
                        product = product.id,
                        mac = macAddress,
                        legacyShadows = isRegistering
                    )
                )
            }.getDataOrThrow<ConfirmationDataApi<List<ObvaLor>>>()
            ConfirmationData(confirmation.success, Unit, confirmation.message)
        }.normalizeFailure()
        // Errors that shouldPropagate escape as exceptions; every other error becomes a failure
        // carrying its message and cause.
        outcome.exceptionOrNull()?.let { if (it.shouldPropagate()) throw it }
        val error = outcome.exceptionOrNull()
        return if (error == null) {
            OperationResult.success(outcome.getOrThrow())
        } else {
            OperationResult.failure(error.message, error, null)
        }
    }

    override suspend fun reprovisionDeviceV2(
        macAddress: String,
        reprovisionPremium: Boolean,
    ): OperationResult<ConfirmationData<*>> {
        val outcome = runCatching {
            // is_registering is always sent as true. Unlike the other provisioning calls, the
            // response data is kept in the result.
            val confirmation = hatchAPI.reprovisionDeviceV2(macAddress = macAddress, is_registering = true, isSubscriber = reprovisionPremium)
            ConfirmationData(confirmation.success, confirmation.data, confirmation.message)
        }.normalizeFailure()
        outcome.exceptionOrNull()?.let { if (it.shouldPropagate()) throw it }
        val error = outcome.exceptionOrNull()
        return if (error == null) {
            OperationResult.success(outcome.getOrThrow())
        } else {
            OperationResult.failure(error.message, error, null)
        }
    }

    /**
     * Same flow as provisionDevice, with isSubscriber also sent in the params and the response
     * data again replaced by Unit.
     */
    override suspend fun provisionDeviceV2(
        product: HBProduct,
        macAddress: String,
        isSubscriber: Boolean,
        isRegistering: Boolean,
        parentPerformanceMetric: PerformanceMetric?,
    ): OperationResult<ConfirmationData<*>> {
        val outcome = runCatching {
            val confirmation = executeAndTraceAPICall(
                performanceTracer = performanceTracer,
                className = "NightlightRepositoryImpl",
                methodName = "provisionDeviceV2",
                metric = RepositoryPerformanceMetrics.APICall,
                parentMetric = parentPerformanceMetric?.getPerformanceMetric()
            ) {
                deviceService.provisionDeviceV2(
                    params = ProvisionParams(
                        product = product.id,
                        mac = macAddress,
                        isSubscriber = isSubscriber,
                        legacyShadows = isRegistering
                    )
                )
            }.getDataOrThrow<ConfirmationDataApi<List<ObvaLor>>>()
            ConfirmationData(confirmation.success, Unit, confirmation.message)
        }.normalizeFailure()
        outcome.exceptionOrNull()?.let { if (it.shouldPropagate()) throw it }
        val error = outcome.exceptionOrNull()
        return if (error == null) {
            OperationResult.success(outcome.getOrThrow())
        } else {
            OperationResult.failure(error.message, error, null)
        }
    }

    /**
     * A missing row is emitted as null rather than filtered out.
     */
    override fun observeLorvoTix(macAddress: String): Flow<LorvoTixInfo?> = lorvoTixDao.observePhase(macAddress).map { it?.toDomain() }

    override suspend fun getLorvoTix(macAddress: String): LorvoTixInfo? = lorvoTixDao.getPhase(macAddress)?.toDomain()

    /**
     * birthDate is sent as the dueDate field. A failed response throws, so the local entry is only
     * written after the server accepts the change.
     */
    override suspend fun updateLorvoTix(
        macAddress: String,
        birthDate: LocalDate,
    ): LorvoTixInfo = executeAPICall(className = "NightlightRepositoryImpl", methodName = "updateLorvoTixInfo") {
        deviceService.updateLorvoTixInfo(
            LorvoTixInfoApi(
                macAddress = macAddress,
                dueDate = birthDate.toJavaLocalDate(),
            )
        )
    }.getDataOrThrow<LorvoTixInfoApi>().toDomain().also {
        lorvoTixDao.update(it.toEntity())
    }
}
