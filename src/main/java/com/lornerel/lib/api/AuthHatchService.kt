/*
 * Declares the HTTP endpoints the app calls under /service/app as a Retrofit interface, from which
 * Retrofit builds the implementation. The endpoints cover member and baby profiles, IoT device
 * registration, provisioning and sharing, routines, alarms, content, quizzes, subscriptions and
 * firmware checks. Each method's annotations describe one request, and the response body is
 * converted into the declared model type. Methods returning Single, Maybe or Completable build a
 * lazy RxJava call that is sent only on subscription and reports HTTP failures through onError.
 * Suspend methods send when called from a coroutine and throw on failure. Nothing here holds
 * state; device calls are addressed by a product path segment plus a MAC address segment.
 */
package com.lornerel.lib.api

import com.google.gson.JsonObject
import com.lornerel.lib.api.model.ConfirmationData
import com.lornerel.lib.api.model.DataVersionConfirmation
import com.lornerel.lib.api.model.LorvoTixInfoApi
import com.lornerel.lib.api.model.EditObvaLorBatch
import com.lornerel.lib.api.model.OnboardingWindDownBundle
import com.lornerel.lib.api.model.ReprovisionData
import com.lornerel.lib.api.model.ObvaLor
import com.lornerel.lib.domain.entity.Baby
import com.lornerel.lib.domain.entity.Member
import com.lornerel.lib.domain.entity.MemberWithProducts
import com.lornerel.lib.domain.entity.content.ContentCache
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.Experiment
import com.lornerel.lib.domain.model.FirmwareVersion
import com.lornerel.lib.domain.model.OwnershipStatus
import com.lornerel.lib.domain.model.content.ContentLibrary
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
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segments the base URL carries.
 */
interface AuthHatchService {
    @GET("/service/app/v2/member") fun fetchMemberData(): Single<MemberWithProducts>
    @GET("/service/app/iotDevice/v2/fetch") fun fetchIoTDevices(@Query("iotProducts") products: List<String>): Single<List<IoTDevice>>
    @POST("/service/app/{iotProduct}/v2/register") fun registerIoTDevice(@Path("iotProduct") iotProduct: String, @Body body: JsonObject): Single<IoTDevice>
    @POST("/service/app/v1/provision") suspend fun provisionDevice(@Body body: Map<String, @JvmSuppressWildcards Any>): ConfirmationData<List<ObvaLor>>
    @POST("/service/app/v1/reprovision") suspend fun reprovisionDevice(@Body body: Map<String, @JvmSuppressWildcards Any>): ConfirmationData<ReprovisionData>
    @POST("/service/app/{iotProduct}/v1/create") fun createIoTDevice(@Path("iotProduct") iotProduct: String, @Body body: JsonObject): Single<JsonObject>
    @POST("/service/app/{iotProduct}/v1/logs") fun postIoTDeviceLogs(@Path("iotProduct") iotProduct: String, @Body logs: Logs): Completable
    /**
     * Unlike remove below, this call carries a JSON body; both complete without a value, so the
     * caller learns only success or an error.
     */
    @POST("/service/app/{iotProduct}/v1/{macAddress}/removeMember") fun removeMemberFromIoTDevice(@Path("iotProduct") iotProduct: String, @Path("macAddress") macAddress: String, @Body body: JsonObject): Completable
    @POST("/service/app/{iotProduct}/v1/{macAddress}/remove") fun removeSharedIoTDevice(@Path("iotProduct") iotProduct: String, @Path("macAddress") macAddress: String): Completable
    @POST("/service/app/{iotProduct}/v1/{macAddress}/addMember") fun addMemberToIoTDevice(@Path("iotProduct") iotProduct: String, @Path("macAddress") macAddress: String, @Body body: JsonObject): Maybe<IoTDevice>
    @POST("/service/app/{iotProduct}/v1/{macAddress}/deregister") fun deregisterIoTDevice(@Path("iotProduct") iotProduct: String, @Path("macAddress") macAddress: String): Completable
    @POST("/service/app/{iotProduct}/v1/{macAddress}/name/update") fun updateIoTDeviceName(@Path("iotProduct") iotProduct: String, @Path("macAddress") macAddress: String, @Body body: JsonObject): Single<IoTDevice>
    /**
     * A suspend method returns the model directly, and a non-2xx response is thrown as an
     * HttpException in the calling coroutine instead of arriving as an Rx error.
     */
    @GET("/service/app/restPlus/token/v1/fetch") suspend fun fetchCognitoCredentials(): CognitoCredentials
    @GET("/service/app/restoreClock/v1/fetch") fun getClockDefaults(): Single<Clock>
    @GET("/service/app/routine/{routineType}/v1/fetch/id/{id}") fun fetchRoutine(@Path("routineType") routineType: String, @Path("id") id: Long): Single<RestoreRoutine>
    /**
     * The types list expands like the products list above, one types parameter per entry, next to
     * a single macAddress parameter.
     */
    @GET("/service/app/routine/v2/fetch") suspend fun fetchScheduledRoutinesByType(@Query("macAddress") macAddress: String, @Query("types") types: List<String>): List<ObvaLor>
    @GET("/service/app/routine/v2/fetch/{id}") fun fetchObvaLor(@Path("id") id: Long): Maybe<ObvaLor>
    @POST("/service/app/routine/v2/createOrEdit") suspend fun createObvaLor(@Body obvaLor: ObvaLor): ConfirmationData<ObvaLor>
    @POST("/service/app/routine/v2/editMultiple") suspend fun updateScheduledRoutines(@Body editedScheduledRoutines: EditObvaLorBatch): ConfirmationData<List<ObvaLor>>
    /**
     * Unlike provision and editMultiple, this endpoint returns a bare list of ObvaLor with no
     * ConfirmationData wrapper.
     */
    @POST("/service/app/v1/dataVersion") suspend fun confirmDataVersion(@Body body: DataVersionConfirmation): List<ObvaLor>
    /**
     * The created routine comes back as a raw JsonObject for the caller to read, whereas
     * createDefault below returns a typed RestoreRoutine.
     */
    @POST("/service/app/routine/{routineType}/v1/create/{macAddress}") fun createRoutine(@Path("routineType") routineType: String, @Path("macAddress") macAddress: String, @Body body: RestoreRoutine): Single<JsonObject>
    @POST("/service/app/routine/{routineType}/v1/createDefault/{macAddress}") fun createDefault(@Path("routineType") routineType: String, @Path("macAddress") macAddress: String): Single<RestoreRoutine>
    @GET("/service/app/alarm/v1/fetch/{macAddress}") fun getAlarms(@Path("macAddress") macAddress: String): Single<List<RestoreAlarm>>
    @GET("/service/app/alarm/v1/fetchDefault") fun fetchDefaultAlarm(): Single<RestoreAlarm>
    /**
     * One alarm is posted but a list of alarms is returned.
     */
    @POST("/service/app/alarm/v1/create") fun createAlarm(@Body body: RestoreAlarm): Single<List<RestoreAlarm>>
    @POST("/service/app/alarm/v1/update") fun updateAlarms(@Body body: List<RestoreAlarm>): Single<List<RestoreAlarm>>
    @POST("/service/app/baby/v1/update") fun updateBaby(@Body body: JsonObject): Single<Member>
    @POST("/service/app/v1/baby") fun createBaby(@Body body: JsonObject): Single<Baby>
    @GET("/service/app/content/v1/fetchByProduct") fun fetchContentLibraryByProduct(@Query("contentTypes") contentTypes: List<String>, @Query("product") product: String): Single<ContentLibrary>
    /**
     * The product parameter is nullable; Retrofit omits a query parameter whose value is null, so
     * passing null sends the request with no product parameter.
     */
    @GET("/service/app/contentCache/v2/fetch") fun getContentCache(@Query("product") product: String?): Single<ContentCache>
    @GET("/service/app/content/v1/fetch/{id}") fun fetchContentBy(@Path("id") id: Long): Maybe<ContentItem>
    @GET("/service/app/routineQuiz/v1/fetch/{id}")fun fetchRoutineQuiz(@Path("id") quizId: Long): Single<RoutineQuiz>
    @GET("/service/app/v1/onboarding/windDownBundles") suspend fun fetchRoutineData(@Query("version") version: Long): List<OnboardingWindDownBundle>
    /**
     * The same answers type is posted to v2 here and to v3 below; v2 is a suspend call typed as
     * QuizResponse, while v3 yields an untyped map through a Maybe.
     */
    @POST("/service/app/routineQuiz/v2/submit") suspend fun submitRoutineQuiz(@Body quizAnswers: RoutineQuizAnswers): QuizResponse
    @POST("/service/app/routineQuiz/v3/submit") fun submitSleepQuiz(@Body quizAnswers: RoutineQuizAnswers): Maybe<Map<String, Any>>
    @GET("/service/app/{iotProduct}/v2/permissions/{macAddress}/fetch") fun fetchPermissionsAndInvitationsFor(@Path("iotProduct") iotProduct: String, @Path("macAddress") macAddress: String): Single<PermissionsAndInvites>
    @GET("/service/app/experiment/v1/fetch") fun fetchExperiment(): Single<Experiment>
    @GET("/service/app/{iotProduct}/{macAddress}/shadow") fun getThingShadow(@Path("iotProduct") iotProduct: String, @Path("macAddress") macAddress: String): Single<JsonObject>
    @GET("/service/app/deviceDefaults/v1/fetch") fun getDeviceDefaults(): Single<DeviceDefaults>
    @GET("/service/app/lorvoTix/v1/{macAddress}") fun getLorvoTixInfo(@Path("macAddress") macAddress: String): Maybe<LorvoTixInfoApi>
    @POST("/service/app/devicePhase/v1/") fun updateLorvoTixInfo(@Body lorvoTixInfo: LorvoTixInfoApi): Maybe<LorvoTixInfoApi>
    @GET("/service/app/hatchSubscription/v1/fetch") fun fetchHatchSubscription(): Maybe<HatchSubscription>
    @GET("/service/app/bundle/v1/fetch") suspend fun fetchHatchBundleCoupon(@Query("code") couponCode: String): HatchBundle
    @POST("/service/app/member/v1/update") fun updateMember(@Body member: JsonObject): Single<Member>
    /**
     * This is the only PUT in the interface; userId fills the {id} segment and the caller builds
     * the JSON body.
     */
    @PUT("/service/app/v1/member/{id}/password") fun updatePassword(@Path("id") userId: Long, @Body body: JsonObject): Single<Member>
    /**
     * All six values are non-null Strings sent as query parameters, so every request carries each
     * of them.
     */
    @GET("/service/app/firmwareVersion/v1/check") fun checkFirmwareVersion(@Query("os") os: String, @Query("product") product: String, @Query("macAddress") macAddress: String, @Query("currentAppVersion") currentAppVersion: String, @Query("currentFirmwareVersion") currentFirmwareVersion: String, @Query("currentHardwareVersion") currentHardwareVersion: String): Maybe<FirmwareVersion>
    @GET("/service/app/{iotProduct}/v1/isOwned/{macAddress}/fetch") fun checkIsIoTDeviceOwned(@Path("iotProduct") iotProduct: String, @Path("macAddress") macAddress: String): Single<OwnershipStatus>
    @POST("/service/app/logUpload") fun logUpload(@Body body: JsonObject): Single<String>
}
