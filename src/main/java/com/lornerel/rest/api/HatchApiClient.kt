/*
 * Implements HatchAPI as a process-wide singleton that forwards every call to a HatchAPIClient
 * built once in init. The first access to the object builds two Retrofit instances. They share the
 * base URL from BuildInfo, the RxJava2 call adapter and the Koin-provided auth OkHttpClient, and
 * differ only in their Moshi converter. A service from each goes to the delegate. Koin must
 * already hold MoshiWrapper, BuildInfo and the OkHttpClient named AuthOkHttpClient when the object
 * is first touched, or init fails.
 */
package com.lornerel.rest.api

import co.vallenor.rest.data.api.HBAPIError
import co.vallenor.rest.data.api.HBNetworkException
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.IoTDeviceApi
import co.vallenor.rest.data.api.model.LogsApi
import co.vallenor.rest.data.api.model.OwnershipStatus
import co.vallenor.rest.data.api.model.PermissionsAndInvites
import co.vallenor.rest.data.api.model.RestoreAlarmApi
import co.vallenor.rest.data.api.model.RestoreRoutineApi
import co.vallenor.rest.data.api.model.quiz.RoutineQuizAnswersApi
import co.vallenor.rest.data.api.service.AuthHatchService
import co.vallenor.rest.data.api.util.factories.HatchResponseMoshiFactory
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Preset2
import com.squareup.moshi.Moshi
import app.di3.MoshiWrapper
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named
import hatch.api.client.HatchAPIClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.create

object HatchApiClient : HatchAPI, KoinComponent {

    /**
     * Its lazy delegate is created before init runs because it is declared above it, and init
     * reads moshi at once; moving this below init would leave the delegate unset at that read.
     */
    val moshi: Moshi by lazy {
        get<MoshiWrapper>().moshi
    }

    /**
     * Assigned once in init; every HatchAPI member below reads through it.
     */
    private val delegate: HatchAPIClient

    init {
        // Both Retrofit instances use this single base URL, so the BuildInfo environment decides
        // where every endpoint goes.
        val apiUrl = get<BuildInfo>().environment.apiUrl
        val retrofit = Retrofit.Builder()
            .baseUrl(apiUrl)
            .addConverterFactory(HatchResponseMoshiFactory(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(authOkHttpClient)
            .build()
        // same setup, but with the plain Moshi converter
        val plainRetrofit = Retrofit.Builder()
            .baseUrl(apiUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(authOkHttpClient)
            .build()
        // Both services are built with the same call adapter and client settings, so only their
        // response conversion differs.
        delegate = HatchAPIClient(
            authOkHttpClient,
            retrofit.create<AuthHatchService>(),
            plainRetrofit.create<AuthHatchService>()
        )
    }

    /**
     * No backing field: each read asks Koin again, which is why init can use it although it is
     * declared below. Whether repeated reads give one instance depends on how the named definition
     * is scoped.
     */
    val authOkHttpClient: OkHttpClient
        get() = get<OkHttpClient>(named("AuthOkHttpClient"))

    /**
     * Exposes the delegate's client, not authOkHttpClient directly; they are the same object only
     * if the delegate keeps the one passed in.
     */
    override val okHttpClient: OkHttpClient
        get() = delegate.okHttpClient


    /**
     * Each member from here only forwards its arguments to the delegate. No scheduler, retry or
     * error mapping is added, so threading and failures are exactly what HatchAPIClient produces.
     */
    override fun getClockDefaults() = delegate.getClockDefaults()
    override fun getDeviceDefaults() = delegate.getDeviceDefaults()

    // device
    override fun getThingShadow(iotProduct: String, macAddress: String) = delegate.getThingShadow(iotProduct, macAddress)
    /**
     * The return type is inferred from the delegate call and must still match the HatchAPI
     * declaration; mrb is passed on as given, null included.
     */
    override suspend fun fetchFirmwareVersion(product: String, macAddress: String, currentAppVersion: String, currentFirmwareVersion: String, currentHardwareVersion: String, mrb: Boolean?) =
        delegate.fetchFirmwareVersion(product, macAddress, currentAppVersion, currentFirmwareVersion, currentHardwareVersion, mrb)

    override fun registerDevice(product: Product, macAddress: String): Single<IoTDeviceApi> =
        delegate.registerDevice(product, macAddress)

    /**
     * product and macAddress are not checked here, so an empty MAC reaches the delegate unchanged.
     */
    override fun checkDeviceOwnership(product: Product, macAddress: String): Single<OwnershipStatus> =
        delegate.checkDeviceOwnership(product, macAddress)

    override fun deregisterDevice(product: Product, macAddress: String): Completable =
        delegate.deregisterDevice(product, macAddress)

    override fun renameDevice(product: Product, macAddress: String, name: String): Single<IoTDeviceApi> =
        delegate.renameDevice(product, macAddress, name)

    /**
     * An empty iotProducts list is forwarded as is; what it returns is up to the delegate.
     */
    override fun fetchIoTDevices(iotProducts: List<String>): Single<List<IoTDeviceApi>> =
        delegate.fetchIoTDevices(iotProducts)

    override suspend fun fetchLorvoTixInfo(macAddress: String) =
        delegate.fetchLorvoTixInfo(macAddress)

    override fun uploadLogs(product: Product, body: LogsApi): Completable =
        delegate.uploadLogs(product, body)

    /**
     * The result is an untyped map, so callers must cast each value themselves.
     */
    override fun createDevice(product: Product, macAddress: String, hardwareVersion: String): Single<Map<String, Any>> =
        delegate.createDevice(product, macAddress, hardwareVersion)

    // device members
    override fun fetchPermissionsAndInvites(product: Product, macAddress: String): Single<PermissionsAndInvites> =
        delegate.fetchPermissionsAndInvites(product, macAddress)

    override fun removeSharedDevice(product: Product, macAddress: String): Completable =
        delegate.removeSharedDevice(product, macAddress)

    /**
     * The body map is sent as given; its keys are not validated here.
     */
    override fun removeMemberFromDevice(product: Product, macAddress: String, body: Map<String, String>): Completable =
        delegate.removeMemberFromDevice(product, macAddress, body)

    // onboarding
    @Throws(HBAPIError::class, HBNetworkException::class)
    override suspend fun fetchScheduledRoutinesByRegistration(product: Product, macAddress: String, isRegistering: Boolean) =
        delegate.fetchScheduledRoutinesByRegistration(product, macAddress, isRegistering)
    @Throws(HBAPIError::class, HBNetworkException::class)
    override suspend fun fetchScheduledRoutines(product: Product, macAddress: String, isRegistering: Boolean, premium: Boolean) =
        delegate.fetchScheduledRoutines(product, macAddress, isRegistering, premium)

    // alarms
    override fun createAlarm(alarm: RestoreAlarmApi): Single<List<RestoreAlarmApi>> =
        delegate.createAlarm(alarm)

    /**
     * Returns the delegate's Single unchanged; errors reach the subscriber without translation.
     */
    override fun getAlarms(macAddress: String): Single<List<RestoreAlarmApi>> =
        delegate.getAlarms(macAddress)

    override fun fetchDefaultAlarm(): Single<RestoreAlarmApi> =
        delegate.fetchDefaultAlarm()

    override fun updateAlarms(alarms: List<RestoreAlarmApi>): Single<List<RestoreAlarmApi>> =
        delegate.updateAlarms(alarms)

    // legacy rgb
    override fun fetchContentBy(id: Long) =
        delegate.fetchContentBy(id)

    override fun fetchContentLibrary(contentTypes: List<Preset2.PresetType>, product: Product) =
        delegate.fetchContentLibrary(contentTypes, product)

    /**
     * samples is forwarded unchecked, so zero or negative counts go straight to the delegate.
     */
    override suspend fun fetchColorSeriesPreviewSteps(contentfulId: String, samples: Int) =
        delegate.fetchColorSeriesPreviewSteps(contentfulId, samples)

    // legacy routines
    override fun fetchRestoreRoutine(id: Long) =
        delegate.fetchRestoreRoutine(id)

    override fun fetchDeviceRestoreRoutine(macAddress: String) =
        delegate.fetchDeviceRestoreRoutine(macAddress)

    override fun updateRestoreRoutine(macAddress: String, routine: RestoreRoutineApi) =
        delegate.updateRestoreRoutine(macAddress, routine)

    /**
     * Both flags are passed through unchanged, and a thrown error propagates to the calling
     * coroutine since nothing here catches it.
     */
    @Throws(HBAPIError::class, HBNetworkException::class)
    override suspend fun fetchReprovisionConfirmation(macAddress: String, save: Boolean, reprovisionPremium: Boolean) =
        delegate.fetchReprovisionConfirmation(macAddress, save, reprovisionPremium)

    // user (does not include profile or settings)
    @Throws(HBAPIError::class, HBNetworkException::class)
    override suspend fun fetchSubscription() =
        delegate.fetchSubscription()

    /**
     * app, os and fileS3Key reach the delegate without validation.
     */
    override fun fetchFileUrl(app: String, os: String, fileS3Key: String) =
        delegate.fetchFileUrl(app, os, fileS3Key)

    // content

    @Throws(HBAPIError::class, HBNetworkException::class)
    override suspend fun fetchOnboardingWindDownBundles(version: Long) =
        delegate.fetchOnboardingWindDownBundles(version)

    override fun fetchRoutineQuiz(id: Long) =
        delegate.fetchRoutineQuiz(id)

    /**
     * The answers object is passed on as is; any exception surfaces in the caller's coroutine.
     */
    @Throws(HBAPIError::class, HBNetworkException::class)
    override suspend fun submitRoutineQuiz(routineQuizAnswers: RoutineQuizAnswersApi) =
        delegate.submitRoutineQuiz(routineQuizAnswers)
}
