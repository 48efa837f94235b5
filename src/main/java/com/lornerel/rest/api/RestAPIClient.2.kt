/*
 * Builds the app's networking stack once and serves as the HatchAPI implementation by forwarding
 * most calls to a single HatchAPIClient. The init block makes two OkHttp clients that share one
 * logging interceptor. The public client adds nothing else. The authenticated client adds
 * RHBInterceptor, the content-cache interceptors and a 150 MB disk cache. Each client backs two
 * Retrofit instances on the same base URL: one converts through HatchResponseMoshiFactory and one
 * through plain Moshi, and HatchAPIClient receives the resulting four services by position. Koin
 * must already provide a Moshi, and RHBApplication.instance must be set, before this object is
 * first touched, because init reads both.
 */
package com.lornerel.rest.api

import com.google.gson.JsonObject
import com.lornerel.lib.api.AuthHatchService
import com.lornerel.lib.api.HBAPIError
import com.lornerel.lib.api.HBNetworkException
import com.lornerel.lib.api.HatchAPI
import com.lornerel.lib.api.HatchAPIClient
import com.lornerel.lib.api.HatchServiceResponse
import com.lornerel.lib.api.PublicHatchService
import com.lornerel.lib.api.model.ConfirmationData
import com.lornerel.lib.api.model.DataVersionConfirmation
import com.lornerel.lib.api.model.LorvoTixInfoApi
import com.lornerel.lib.api.model.EditObvaLorBatch
import com.lornerel.lib.api.model.OnboardingWindDownBundle
import com.lornerel.lib.api.model.ReprovisionData
import com.lornerel.lib.api.model.ObvaLor
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.Baby
import com.lornerel.lib.domain.entity.Member
import com.lornerel.lib.domain.entity.MemberWithProducts
import com.lornerel.lib.domain.entity.content.ContentCache
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.AppVersion
import com.lornerel.lib.domain.model.Experiment
import com.lornerel.lib.domain.model.FirmwareVersion
import com.lornerel.lib.domain.model.OwnershipStatus
import com.lornerel.lib.domain.model.content.ContentLibrary
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.content.quiz.RoutineQuiz
import com.lornerel.lib.domain.model.content.quiz.RoutineQuizAnswers
import com.lornerel.lib.domain.model.iot.CognitoCredentials
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.model.iot.PermissionsAndInvites
import com.lornerel.lib.domain.model.restore.QuizResponse
import com.lornerel.lib.domain.model.restore.RestoreAlarm
import com.lornerel.lib.domain.model.restore.RestoreRoutine
import com.lornerel.lib.domain.model.subscription.HatchBundle
import com.lornerel.lib.domain.model.subscription.HatchSubscription
import com.lornerel.lib.domain.protocol.shadow.Clock
import com.lornerel.lib.domain.protocol.shadow.Logs
import com.lornerel.lib.domain.protocol.shadow.restore.DeviceDefaults
import com.lornerel.rest.R
import com.lornerel.rest.RHBApplication
import com.lornerel.rest.api.cache.ContentCacheInterceptor
import com.lornerel.rest.api.cache.ContentCacheNetworkInterceptor
import com.lornerel.rest.api.factories.HatchResponseMoshiFactory
import com.lornerel.rest.util.addStethoInterceptor
import com.squareup.moshi.Moshi

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * As a Kotlin object, its init runs once, on first access, under JVM class initialization, so
 * every caller shares the same clients, disk cache and services.
 */
object RestAPIClient : HatchAPI, KoinComponent {
    /**
     * Assigned only at the end of init; every delegating override below reads it.
     */
    private val restHatchAPIClient: HatchAPIClient
    /**
     * 150 × 1024 × 1024 = 157,286,400 bytes; the L suffix makes it the Long that okhttp3.Cache
     * takes as its maximum size.
     */
    private const val OKHTTP_CACHE_SIZE = 150L * 1024 * 1024     // 150 MB
    /**
     * Resolved lazily from Koin on first read, and that first read happens inside init. It is
     * declared above init because Kotlin runs property initializers and init blocks in source
     * order; placed below, its delegate would still be null when init reads it.
     */
    val globalMoshi: Moshi by inject()

    /**
     * Exposed publicly so other code can reuse the authenticated client with its interceptors and
     * disk cache; assigned exactly once in init.
     */
    val authHatchOkHttpClient: OkHttpClient

    init {
        // The disk cache sits in the app's cache directory, which the system may clear when
        // storage runs low, so cached responses are never guaranteed to still be there.
        val cacheDirectory = RHBApplication.instance.cacheDir
        val cache = Cache(cacheDirectory, OKHTTP_CACHE_SIZE)
        val logger = LoggingInterceptorLogger
        val loggingInterceptor = HttpLoggingInterceptor(logger)
        // BASIC logs only the request line and the response status line with timing and size,
        // never headers or bodies; this same instance is added to both clients below.
        loggingInterceptor.level(HttpLoggingInterceptor.Level.BASIC)
        // Client for the public endpoints: it has no RHBInterceptor and no cache, so requests sent
        // through it carry nothing the authenticated client would add.
        val publicOkHttpClient = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addJalvibexNetworkLogging()
                .addStethoInterceptor()
                .build()

        // Application interceptors run in the order added: RHBInterceptor, then
        // ContentCacheInterceptor, then logging. Logged requests therefore reflect what the first
        // two pass down, and cache hits are logged too, since application interceptors sit above
        // OkHttp's cache. ContentCacheNetworkInterceptor is a network interceptor, so it runs only
        // when a request actually reaches the server and sees responses before the Cache stores
        // them.
        authHatchOkHttpClient = OkHttpClient.Builder()
                .addInterceptor(RHBInterceptor(RHBApplication.instance.userAgent))
                .addNetworkInterceptor(ContentCacheNetworkInterceptor())
                .addInterceptor(ContentCacheInterceptor())
                .addInterceptor(loggingInterceptor)
                .addJalvibexNetworkLogging()
                .cache(cache)
                .addStethoInterceptor()
                .build()

        // All four Retrofit instances use the api_url string resource as base URL; Retrofit
        // rejects it when building if it is not a valid HTTP URL or if it has path segments
        // without a trailing slash.
        val publicRestBuilder = Retrofit.Builder().baseUrl(RHBApplication.instance.getString(R.string.api_url))
        // Public client plus HatchResponseMoshiFactory; the adapter from create() runs each call
        // synchronously on whichever thread subscribes, so callers pick the scheduler with
        // subscribeOn.
        val publicRestRetrofit = publicRestBuilder
                .addConverterFactory(HatchResponseMoshiFactory(globalMoshi))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(publicOkHttpClient)
                .build()

        val publicNonHatchRetrofitBuilder = Retrofit.Builder().baseUrl(RHBApplication.instance.getString(R.string.api_url))
        // Same public client, but bodies go through a plain MoshiConverterFactory instead of
        // HatchResponseMoshiFactory.
        val publicNonHatchRetrofit = publicNonHatchRetrofitBuilder
                .addConverterFactory(MoshiConverterFactory.create(globalMoshi))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(publicOkHttpClient)
                .build()

        val authRestBuilder = Retrofit.Builder().baseUrl(RHBApplication.instance.getString(R.string.api_url))
        // Authenticated client with HatchResponseMoshiFactory; every request through it passes
        // RHBInterceptor and the content-cache interceptors and may be answered from the disk
        // cache.
        val authRestRetrofit = authRestBuilder
                .addConverterFactory(HatchResponseMoshiFactory(globalMoshi))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(authHatchOkHttpClient)
                .build()

        val authNonHatchRetrofitBuilder = Retrofit.Builder().baseUrl(RHBApplication.instance.getString(R.string.api_url))
        // Authenticated client with plain Moshi conversion, the fourth combination of client and
        // converter.
        val authNonHatchRetrofit = authNonHatchRetrofitBuilder
                .addConverterFactory(MoshiConverterFactory.create(globalMoshi))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(authHatchOkHttpClient)
                .build()

        // Retrofit turns each interface into a runtime proxy; two services built from the same
        // interface differ only in the client and converter of their Retrofit instance.
        val authHatchService = authRestRetrofit.create(AuthHatchService::class.java)
        val publicHatchService = publicRestRetrofit.create(PublicHatchService::class.java)

        // These reuse AuthHatchService and PublicHatchService but decode bodies through plain
        // Moshi rather than HatchResponseMoshiFactory.
        val authNonHatchService = authNonHatchRetrofit.create(AuthHatchService::class.java)
        val publicNonHatchService = publicNonHatchRetrofit.create(PublicHatchService::class.java)

        // Arguments are positional and each pair shares an interface type, so swapping
        // authHatchService with authNonHatchService, or the two public services, still compiles
        // but changes which converter each HatchAPIClient call goes through.
        restHatchAPIClient = HatchAPIClient(
                authHatchOkHttpClient,
                authHatchService,
                publicHatchService,
                authNonHatchService,
                publicNonHatchService)
    }

    /**
     * Returns whatever client HatchAPIClient exposes; that HatchAPIClient was constructed with
     * authHatchOkHttpClient.
     */
    override val okHttpClient: OkHttpClient
        get() = restHatchAPIClient.okHttpClient

    /**
     * Passes the three strings through unchanged; like the other Rx-returning overrides, it hands
     * back HatchAPIClient's stream without adding operators.
     */
    override fun fetchAppVersionCheck(product: String, os: String, appVersion: String): Single<AppVersion> {
        return restHatchAPIClient.fetchAppVersionCheck(product, os, appVersion)
    }

//    region members
    override fun login(email: String, password: String): Single<Member> {
        TODO("not implemented")
    }

    /**
     * The id and the raw JSON body are forwarded as given; nothing here validates or reshapes
     * them.
     */
    override fun updateMember(id: Long, memberInfo: JsonObject): Single<Member> {
        return restHatchAPIClient.updateMember(id, memberInfo)
    }

    override fun createMember(memberInfo: JsonObject): Single<Member> {
        TODO("not implemented")
    }

    override fun updateBaby(body: JsonObject): Single<Member> {
        return restHatchAPIClient.updateBaby(body)
    }

    override fun isEmailTaken(email: String): Single<ResponseBody> {
        TODO("not implemented")
    }

    override fun updatePassword(id: Long, json: JsonObject): Single<Member> {
        TODO("not implemented")
    }

    override fun fetchMemberData(): Single<MemberWithProducts> {
        return restHatchAPIClient.fetchMemberData()
    }

    override fun createBaby(body: JsonObject): Single<Baby> {
        TODO("not implemented")
    }
//    endregion

    override fun fetchExperiment(): Single<Experiment> {
        return restHatchAPIClient.fetchExperiment()
    }

//    region iots
    override fun fetchIoTDevices(iotProducts: List<String>): Single<List<IoTDevice>> {
        return restHatchAPIClient.fetchIoTDevices(iotProducts)
    }

    /**
     * hardwareVersion may be null and is forwarded unchanged.
     */
    override fun createIoTDevice(product: HBProduct, macAddress: String, hardwareVersion: String?): Single<JsonObject> {
        return restHatchAPIClient.createIoTDevice(product, macAddress, hardwareVersion)
    }

    override fun removeSharedIoTDevice(product: HBProduct, macAddress: String): Completable {
        return restHatchAPIClient.removeSharedIoTDevice(product, macAddress)
    }

    override fun registerIoTDevice(product: HBProduct, macAddress: String): Single<IoTDevice> {
        return restHatchAPIClient.registerIoTDevice(product, macAddress)
    }

    override fun deregisterIoTDevice(product: HBProduct, macAddress: String): Completable {
        return restHatchAPIClient.deregisterIoTDevice(product, macAddress)
    }

    override fun updateIoTDeviceName(product: HBProduct, macAddress: String, name: String): Single<IoTDevice> {
        return restHatchAPIClient.updateIoTDeviceName(product, macAddress, name)
    }

    override fun checkIsIoTDeviceOwned(product: HBProduct, macAddress: String): Single<OwnershipStatus> {
        return restHatchAPIClient.checkIsIoTDeviceOwned(product, macAddress)
    }

    /**
     * Returns a Maybe, so callers must handle completion without a device as well as success and
     * error.
     */
    override fun addMemberToIoTDevice(product: HBProduct, macAddress: String, body: JsonObject): Maybe<IoTDevice> {
        return restHatchAPIClient.addMemberToIoTDevice(product, macAddress, body)
    }

    override fun removeMemberFromIoTDevice(product: HBProduct, macAddress: String, body: JsonObject): Completable {
        return restHatchAPIClient.removeMemberFromIoTDevice(product, macAddress, body)
    }

    override suspend fun checkFirmwareVersion(
        product: String,
        macAddress: String,
        currentAppVersion: String,
        currentFirmwareVersion: String,
        currentHardwareVersion: String
    ): FirmwareVersion {
        // As a suspend override, it runs in the caller's coroutine, and failures reach the caller
        // as thrown exceptions rather than as Rx error signals.
        return restHatchAPIClient.checkFirmwareVersion(
            product,
            macAddress,
            currentAppVersion,
            currentFirmwareVersion,
            currentHardwareVersion
        )
    }

//    endregion

    override fun fetchContentLibrary(contentTypes: List<Type>, product: HBProduct): Single<ContentLibrary> {
        return restHatchAPIClient.fetchContentLibrary(contentTypes, product)
    }

    override fun fetchContentBy(id: Long): Maybe<ContentItem> {
        return restHatchAPIClient.fetchContentBy(id)
    }

    /**
     * product is nullable and passed through unchanged; what a null product means is decided by
     * HatchAPIClient.
     */
    override fun getContentCache(product: HBProduct?): Single<ContentCache> {
        return restHatchAPIClient.getContentCache(product)
    }

    override suspend fun fetchCognitoCredentials(): CognitoCredentials {
        return restHatchAPIClient.fetchCognitoCredentials()
    }

    override fun fetchRoutine(id: Long): Single<RestoreRoutine> {
        return restHatchAPIClient.fetchRoutine(id)
    }

    override fun createRoutine(macAddress: String, routine: RestoreRoutine): Single<RestoreRoutine> {
        return restHatchAPIClient.createRoutine(macAddress, routine)
    }

    override fun createAlarm(alarm: RestoreAlarm): Single<List<RestoreAlarm>> {
        return restHatchAPIClient.createAlarm(alarm)
    }

    override fun getAlarms(macAddress: String): Single<List<RestoreAlarm>> {
        return restHatchAPIClient.getAlarms(macAddress)
    }

    override fun createDefaultRoutine(macAddress: String): Single<RestoreRoutine> {
        return restHatchAPIClient.createDefaultRoutine(macAddress)
    }

    override fun postIoTDeviceLogs(product: HBProduct, body: Logs): Completable {
        return restHatchAPIClient.postIoTDeviceLogs(product, body)
    }

    override fun updateAlarms(alarms: List<RestoreAlarm>): Single<List<RestoreAlarm>> {
        return restHatchAPIClient.updateAlarms(alarms)
    }

    override fun fetchPermissionsAndInvitationsFor(product: HBProduct, macAddress: String): Single<PermissionsAndInvites> {
        return restHatchAPIClient.fetchPermissionsAndInvitationsFor(product, macAddress)
    }

    override fun getDeviceDefaults(): Single<DeviceDefaults> {
        return restHatchAPIClient.getDeviceDefaults()
    }

    override fun getClockDefaults(): Single<Clock> {
        return restHatchAPIClient.getClockDefaults()
    }

    override fun fetchDefaultAlarm(): Single<RestoreAlarm> {
        return restHatchAPIClient.fetchDefaultAlarm()
    }

    /**
     * The expression body infers its return type from HatchAPIClient.logUpload, which must stay
     * compatible with what HatchAPI declares.
     */
    override fun logUpload(app: String, os: String, fileS3Key: String) = restHatchAPIClient.logUpload(app, os, fileS3Key)

    override fun requestPasswordReset(email: String): Maybe<Member> = restHatchAPIClient.requestPasswordReset(email)

    /**
     * Unlike most overrides here, the result keeps the HatchServiceResponse wrapper around the
     * Member.
     */
    override fun resetPassword(
            token: String,
            password: String
    ): Single<HatchServiceResponse<Member>> = restHatchAPIClient.resetPassword(token, password)

    override fun fetchRoutineQuiz(id: Long): Single<RoutineQuiz> {
        return restHatchAPIClient.fetchRoutineQuiz(id)
    }

    override suspend fun submitRoutineQuiz(routineQuizAnswers: RoutineQuizAnswers): QuizResponse {
        return restHatchAPIClient.submitRoutineQuiz(routineQuizAnswers)
    }

    /**
     * Answers come back as an untyped map, so callers must check and cast the values themselves.
     */
    override suspend fun submitSleepQuiz(quizAnswers: RoutineQuizAnswers): Map<String, Any> {
        return restHatchAPIClient.submitSleepQuiz(quizAnswers)
    }

    @Throws(HBAPIError::class, HBNetworkException::class)
    override suspend fun fetchHatchSubscription(): HatchSubscription {
        return restHatchAPIClient.fetchHatchSubscription()
    }

    @Throws(HBAPIError::class, HBNetworkException::class)
    override suspend fun fetchHatchBundleCoupon(code: String): HatchBundle {
        return restHatchAPIClient.fetchHatchBundleCoupon(code)
    }

    /**
     * Returns the device's thing shadow as raw JSON, left undecoded for the caller.
     */
    override fun getThingShadow(iotProduct: String, macAddress: String): Single<JsonObject> {
        return restHatchAPIClient.getThingShadow(iotProduct, macAddress)
    }

    @Throws(HBAPIError::class, HBNetworkException::class)
    override suspend fun fetchScheduledRoutinesByType(macAddress: String, types: List<String>): List<ObvaLor> {
        return restHatchAPIClient.fetchScheduledRoutinesByType(macAddress, types)
    }

    @Throws(HBAPIError::class, HBNetworkException::class)
    override suspend fun createObvaLor(obvaLor: ObvaLor): ConfirmationData<ObvaLor> {
        return restHatchAPIClient.createObvaLor(obvaLor)
    }

    @Throws(HBAPIError::class, HBNetworkException::class)
    override suspend fun updateScheduledRoutines(editedScheduledRoutines: EditObvaLorBatch): ConfirmationData<List<ObvaLor>> {
        return restHatchAPIClient.updateScheduledRoutines(editedScheduledRoutines)
    }

    override suspend fun fetchObvaLor(id: Long): ObvaLor {
        return restHatchAPIClient.fetchObvaLor(id)
    }

    @Throws(HBAPIError::class, HBNetworkException::class)
    override suspend fun confirmDataVersion(confirmation: DataVersionConfirmation): List<ObvaLor> {
        return restHatchAPIClient.confirmDataVersion(confirmation)
    }

    @Throws(HBAPIError::class, HBNetworkException::class)
    override suspend fun provisionDevice(
        product: HBProduct,
        macAddress: String,
        isRegistering: Boolean
    ): ConfirmationData<List<ObvaLor>> {
        return restHatchAPIClient.provisionDevice(product, macAddress, isRegistering)
    }

    @Throws(HBAPIError::class, HBNetworkException::class)
    override suspend fun reprovisionDevice(
        macAddress: String,
        colorContentId: Long,
        soundContentId: Long,
        save: Boolean,
        reprovisionPremium: Boolean?
    ): ConfirmationData<ReprovisionData> {
        // reprovisionPremium may be null, and it is forwarded as null rather than being turned
        // into false.
        return restHatchAPIClient.reprovisionDevice(macAddress, colorContentId, soundContentId, save, reprovisionPremium)
    }

    @Throws(HBAPIError::class, HBNetworkException::class)
    override suspend fun fetchOnboardingWindDownBundles(version: Long): List<OnboardingWindDownBundle> {
        return restHatchAPIClient.fetchOnboardingWindDownBundles(version)
    }

    override suspend fun getLorvoTixInfo(macAddress: String): LorvoTixInfoApi {
        return restHatchAPIClient.getLorvoTixInfo(macAddress)
    }

    override suspend fun updateLorvoTixInfo(phaseInfo: LorvoTixInfoApi): LorvoTixInfoApi {
        return restHatchAPIClient.updateLorvoTixInfo(phaseInfo)
    }
}
