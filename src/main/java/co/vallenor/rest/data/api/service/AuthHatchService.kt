/*
 * Declares Retrofit endpoints for IoT device ownership, registration, naming, sharing and shadow
 * state, for alarms and routines, quizzes, content lookups, firmware checks, provisioning and log
 * uploads. Most calls return RxJava Single, Maybe or Completable streams. These need an RxJava
 * call adapter and send the request only when subscribed. submitRoutineQuiz,
 * fetchColorSeriesPreviewSteps, fetchRoutineData and the three provisioning calls are suspend
 * functions instead: they return the decoded body directly and throw on an unsuccessful response.
 * The interface holds no state, so each method builds one independent request from its path
 * placeholders, query parameters and body.
 */
package co.vallenor.rest.data.api.service

import co.vallenor.rest.data.api.model.ClockApi
import co.vallenor.rest.data.api.model.ColorSeriesPreviewStep
import co.vallenor.rest.data.api.model.ConfirmationDataApi
import co.vallenor.rest.data.api.model.ContentLibraryApi
import co.vallenor.rest.data.api.model.DeviceDefaultsApi
import co.vallenor.rest.data.api.model.LorvoTixInfoApi
import co.vallenor.rest.data.api.model.FirmwareVersionApi
import co.vallenor.rest.data.api.model.HatchSubscription
import co.vallenor.rest.data.api.model.IoTDeviceApi
import co.vallenor.rest.data.api.model.LogsApi
import co.vallenor.rest.data.api.model.OnboardingWindDownBundle
import co.vallenor.rest.data.api.model.OwnershipStatus
import co.vallenor.rest.data.api.model.PermissionsAndInvites
import co.vallenor.rest.data.api.model.ReprovisionDataApi
import co.vallenor.rest.data.api.model.RestoreAlarmApi
import co.vallenor.rest.data.api.model.RestoreRoutineApi
import co.vallenor.rest.data.api.model.ObvaLor
import co.vallenor.rest.data.api.model.quiz.QuizResponse
import co.vallenor.rest.data.api.model.quiz.RoutineQuizAnswersApi
import co.vallenor.rest.data.api.model.quiz.RoutineQuizApi
import co.vallenor.rest.data.model.ContentItem
import api.mapping.NullableValueMap
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AuthHatchService {

    /**
     * iotProduct fills the product segment of the route, so this one method serves any product;
     * Retrofit URL-encodes both path values before substituting them.
     */
    @GET("/service/app/{iotProduct}/v1/isOwned/{macAddress}/fetch")
    fun checkIsIoTDeviceOwned(
        @Path("iotProduct") iotProduct: String,
        @Path("macAddress") macAddress: String
    ): Single<OwnershipStatus>

    /**
     * Retrofit sends one iotProducts parameter per list element, so ["a", "b"] becomes
     * ?iotProducts=a&iotProducts=b, and an empty list sends none.
     */
    @GET("/service/app/iotDevice/v2/fetch")
    fun fetchIoTDevices(@Query("iotProducts") iotProducts: List<String>): Single<List<IoTDeviceApi>>

    @POST("/service/app/{iotProduct}/v2/register")
    fun registerIoTDevice(
        @Path("iotProduct") iotProduct: String,
        @Body body: Map<String, String>
    ): Single<IoTDeviceApi>

    /**
     * Completable ignores any response body and signals only success or error, as do
     * removeMemberFromIoTDevice, removeSharedIoTDevice and postIoTDeviceLogs.
     */
    @POST("/service/app/{iotProduct}/v1/{macAddress}/deregister")
    fun deregisterIoTDevice(
        @Path("iotProduct") iotProduct: String,
        @Path("macAddress") macAddress: String
    ): Completable

    @POST("/service/app/{iotProduct}/v1/{macAddress}/name/update")
    fun updateIoTDeviceName(
        @Path("iotProduct") iotProduct: String,
        @Path("macAddress") macAddress: String,
        @Body body: Map<String, String>
    ): Single<IoTDeviceApi>

    @POST("/service/app/{iotProduct}/v1/{macAddress}/removeMember")
    fun removeMemberFromIoTDevice(
        @Path("iotProduct") iotProduct: String,
        @Path("macAddress") macAddress: String,
        @Body body: Map<String, String>
    ): Completable

    @POST("/service/app/{iotProduct}/v1/{macAddress}/remove")
    fun removeSharedIoTDevice(
        @Path("iotProduct") iotProduct: String,
        @Path("macAddress") macAddress: String
    ): Completable

    /**
     * Unlike registerIoTDevice, the response stays an untyped map, so callers must read fields out
     * by key.
     */
    @POST("/service/app/{iotProduct}/v1/create")
    fun createIoTDevice(
        @Path("iotProduct") iotProduct: String,
        @Body body: Map<String, String>
    ): Single<Map<String, Any>>

    /**
     * The declared value type is Any?, so any shadow entry may be null and callers must check each
     * value they read.
     */
    @GET("/service/app/{iotProduct}/{macAddress}/shadow")
    fun getThingShadow(
        @Path("iotProduct") iotProduct: String,
        @Path("macAddress") macAddress: String
    ): Single<NullableValueMap<String, Any?>>

    @POST("/service/app/{iotProduct}/v1/logs")
    fun postIoTDeviceLogs(
        @Path("iotProduct") iotProduct: String,
        @Body body: LogsApi
    ): Completable

    @GET("/service/app/{iotProduct}/v2/permissions/{macAddress}/fetch")
    fun fetchPermissionsAndInvitationsFor(
        @Path("iotProduct") iotProduct: String,
        @Path("macAddress") macAddress: String
    ): Single<PermissionsAndInvites>

    @POST("/service/app/alarm/v1/create")
    fun createAlarm(@Body body: RestoreAlarmApi): Single<List<RestoreAlarmApi>>

    @GET("/service/app/alarm/v1/fetchDefault")
    fun fetchDefaultAlarm(): Single<RestoreAlarmApi>

    @GET("/service/app/alarm/v1/fetch/{macAddress}")
    fun getAlarms(@Path("macAddress") macAddress: String): Single<List<RestoreAlarmApi>>

    @POST("/service/app/alarm/v1/update")
    fun updateAlarms(@Body body: List<RestoreAlarmApi>): Single<List<RestoreAlarmApi>>

    @GET("/service/app/hatchSubscription/v1/fetch")
    fun fetchHatchSubscription(): Maybe<HatchSubscription>

    @GET("/service/app/routine/{routineType}/v1/fetch/id/{id}")
    fun fetchRoutine(
        @Path("routineType") routineType: String, @Path("id") id: Long
    ): Single<RestoreRoutineApi>

    /**
     * The routine travels in the body while type and device go in the path; the response is an
     * untyped map with nullable values, unlike createDefault below.
     */
    @POST("/service/app/routine/{routineType}/v1/create/{macAddress}")
    fun createRoutine(
        @Path("routineType") routineType: String,
        @Path("macAddress") macAddress: String,
        @Body body: RestoreRoutineApi
    ): Single<NullableValueMap<String, Any?>>

    @POST("/service/app/routine/{routineType}/v1/createDefault/{macAddress}")
    fun createDefault(
        @Path("routineType") routineType: String,
        @Path("macAddress") macAddress: String
    ): Single<RestoreRoutineApi>


    @GET("/service/app/lorvoTix/v3/{macAddress}")
    fun getLorvoTixInfoV3(@Path("macAddress") macAddress: String): Maybe<LorvoTixInfoApi>

    @GET("/service/app/routineQuiz/v1/fetch/{id}")
    fun fetchRoutineQuiz(@Path("id") id: Long): Single<RoutineQuizApi>

    /**
     * Returns the decoded QuizResponse directly and throws on failure, whereas submitSleepQuiz
     * posts the same answer type to v3 through a Maybe and yields a raw map.
     */
    @POST("/service/app/routineQuiz/v2/submit")
    suspend fun submitRoutineQuiz(@Body quizAnswers:RoutineQuizAnswersApi): QuizResponse

    @POST("/service/app/routineQuiz/v3/submit")
    fun submitSleepQuiz(@Body quizAnswers: RoutineQuizAnswersApi): Maybe<Map<String, Any>>

    @GET("/service/app/restoreClock/v1/fetch")
    fun getClockDefaults(): Single<ClockApi>

    @GET("/service/app/deviceDefaults/v1/fetch")
    fun getDeviceDefaults():Single<DeviceDefaultsApi>

    /**
     * Retrofit omits mrb from the query when it is null and otherwise sends true or false; the
     * other six parameters are always sent.
     */
    @GET("/service/app/firmwareVersion/v1/check")
    fun checkFirmwareVersion(
        @Query("os") os: String,
        @Query("product") product: String,
        @Query("macAddress") macAddress: String,
        @Query("currentAppVersion") currentAppVersion: String,
        @Query("currentFirmwareVersion") currentFirmwareVersion: String,
        @Query("currentHardwareVersion") currentHardwareVersion: String,
        @Query("mrb") mrb: Boolean?
    ): Maybe<FirmwareVersionApi>


    @GET("/service/app/content/v1/fetchByProduct")
    fun fetchContentLibraryByProduct(
        @Query("contentTypes") contentTypes: List<String>,
        @Query("product") product: String
    ): Single<ContentLibraryApi>

    /**
     * The Kotlin name sampleCount maps to the numSamples query parameter, and the reply is decoded
     * into an array of steps.
     */
    @GET("/service/app/color/v1/interpolate")
    suspend fun fetchColorSeriesPreviewSteps(
        @Query("contentfulId") contentfulId: String,
        @Query("numSamples") sampleCount: Int
    ): Array<ColorSeriesPreviewStep>

    @GET("/service/app/content/v1/fetch/{id}")
    fun fetchContentBy(@Path("id") id: Long): Maybe<ContentItem>

    @GET("/service/app/v1/onboarding/windDownBundles")
    suspend fun fetchRoutineData(
        @Query("version") version: Long
    ): List<OnboardingWindDownBundle>

    @POST("/service/app/v1/provision")
    suspend fun provisionDevice(
        @Body provisioningParams: Map<String, @JvmSuppressWildcards Any>
    ): ConfirmationDataApi<List<ObvaLor>>

    @POST("/service/app/v2/provision")
    suspend fun provisionDeviceV2(
        @Body provisioningParams: Map<String, @JvmSuppressWildcards Any>
    ): ConfirmationDataApi<List<ObvaLor>>

    /**
     * Takes the same map body as the provision calls, but the confirmation wraps a single
     * ReprovisionDataApi rather than a list.
     */
    @POST("/service/app/v2/reprovision")
    suspend fun reprovisionDeviceV2(
        @Body provisioningParams: Map<String, @JvmSuppressWildcards Any>
    ): ConfirmationDataApi<ReprovisionDataApi>

    @POST("/service/app/logUpload")
    fun logUpload(
        @Body body: Map<String, String>
    ): Single<String>
}
