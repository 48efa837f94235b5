/*
 * Declares the operations the app uses against its backend: member accounts, alarms and routines,
 * content, IoT device registration and sharing, firmware and app version checks, and
 * scheduled-routine provisioning. Among the Rx calls, a Single emits one value or an error, a
 * Maybe may also complete empty, and a Completable reports only success or failure. The suspend
 * calls must run inside a coroutine. Several suspend calls declare their exceptions with @Throws
 * so Java callers see them as checked. Of those, HBAPIException is an HttpException and gets HTTP
 * handling in handleNetworkException, while HBNetworkException is not an IOException and falls to
 * its generic dialog.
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
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.concurrent.CancellationException
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.http.Body

interface HatchAPI {

    fun fetchMemberData(): Single<MemberWithProducts>

    fun fetchExperiment(): Single<Experiment>

    fun login(email: String, password: String): Single<Member>

    /**
     * Fields to change go in a Gson JsonObject, so their names and types are not checked at
     * compile time.
     */
    fun updateMember(id: Long, memberInfo: JsonObject): Single<Member>

    fun updateBaby(body: JsonObject): Single<Member>

    fun createBaby(body: JsonObject): Single<Baby>

    fun createMember(memberInfo: JsonObject): Single<Member>

    fun updatePassword(id: Long, json: JsonObject): Single<Member>

    /**
     * Maybe: the call may complete without a Member, which callers must treat as distinct from an
     * error.
     */
    fun requestPasswordReset(email: String): Maybe<Member>

    /**
     * Unlike its neighbours, the result comes wrapped in HatchServiceResponse, the same type an
     * HBAPIError carries.
     */
    fun resetPassword(token: String, password: String): Single<HatchServiceResponse<Member>>

    /**
     * Returns the raw ResponseBody, which the caller must read and close itself.
     */
    fun isEmailTaken(email: String): Single<ResponseBody>

    fun getOkHttpClient(): OkHttpClient

    // Default Alarm API's
    fun fetchDefaultAlarm(): Single<RestoreAlarm>

    // Restore API
    fun updateAlarms(alarms: List<RestoreAlarm>): Single<List<RestoreAlarm>>

    /**
     * Emits a list of alarms rather than only the one created.
     */
    fun createAlarm(alarm: RestoreAlarm): Single<List<RestoreAlarm>>

    /**
     * Alarms and routines are looked up by the device MAC address.
     */
    fun getAlarms(macAddress: String): Single<List<RestoreAlarm>>

    fun createDefaultRoutine(macAddress: String): Single<RestoreRoutine>

    fun createRoutine(macAddress: String, routine: RestoreRoutine): Single<RestoreRoutine>

    fun fetchRoutine(id: Long): Single<RestoreRoutine>

    fun fetchRoutineQuiz(id: Long): Single<RoutineQuiz>

    suspend fun submitRoutineQuiz(@Body routineQuizAnswers: RoutineQuizAnswers): QuizResponse

    /**
     * The result is an untyped map, so callers must cast each value.
     */
    suspend fun submitSleepQuiz(quizAnswers: RoutineQuizAnswers): Map<String, Any>

    // Content API
    fun fetchContentLibrary(contentTypes: List<Type>, product: HBProduct): Single<ContentLibrary>

    fun getContentCache(product: HBProduct?): Single<ContentCache>

    /**
     * May complete empty, so callers need a path for no item.
     */
    fun fetchContentBy(id: Long): Maybe<ContentItem>

    // IoT Device API's
    fun fetchIoTDevices(iotProducts: List<String>): Single<List<IoTDevice>>

    /**
     * Device calls identify a device by the pair of product and MAC address.
     */
    fun fetchPermissionsAndInvitationsFor(
        product: HBProduct,
        macAddress: String
    ): Single<PermissionsAndInvites>

    fun addMemberToIoTDevice(
        product: HBProduct,
        macAddress: String,
        body: JsonObject
    ): Maybe<IoTDevice>

    /**
     * Completable: only completion or an error is reported, with no device returned.
     */
    fun removeMemberFromIoTDevice(
        product: HBProduct,
        macAddress: String,
        body: JsonObject
    ): Completable

    fun registerIoTDevice(product: HBProduct, macAddress: String): Single<IoTDevice>

    /**
     * Returns raw JSON, unlike registerIoTDevice, which yields a typed IoTDevice.
     */
    fun createIoTDevice(
        product: HBProduct,
        macAddress: String,
        hardwareVersion: String
    ): Single<JsonObject>

    fun updateIoTDeviceName(
        product: HBProduct,
        macAddress: String,
        name: String
    ): Single<IoTDevice>

    fun deregisterIoTDevice(product: HBProduct, macAddress: String): Completable

    fun removeSharedIoTDevice(product: HBProduct, macAddress: String): Completable

    fun checkIsIoTDeviceOwned(product: HBProduct, macAddress: String): Single<OwnershipStatus>

    /**
     * Product is a plain String here, and the result may be null, which callers must handle.
     */
    suspend fun checkFirmwareVersion(
        product: String,
        macAddress: String,
        currentAppVersion: String,
        currentFirmwareVersion: String,
        currentHardwareVersion: String
    ): FirmwareVersion?

    // Clock device info
    fun getClockDefaults(): Single<Clock>

    fun getDeviceDefaults(): Single<DeviceDefaults>

    // App version check
    fun fetchAppVersionCheck(
        product: String,
        os: String,
        appVersion: String
    ): Single<AppVersion>

    fun postIoTDeviceLogs(product: HBProduct, body: Logs): Completable

    suspend fun fetchCognitoCredentials(): CognitoCredentials

    /**
     * Takes the product as a String and returns the shadow as untyped JSON.
     */
    fun getThingShadow(iotProduct: String, macAddress: String): Single<JsonObject>

    /**
     * Returns the device's ObvaLor list wrapped in ConfirmationData; Java callers must catch or
     * declare the four exceptions listed.
     */
    @Throws(CancellationException::class, HBAPIError::class, HBAPIException::class, HBNetworkException::class)
    suspend fun provisionDevice(
        product: HBProduct,
        macAddress: String,
        isRegistering: Boolean
    ): ConfirmationData<List<ObvaLor>>

    @Throws(CancellationException::class, HBAPIError::class, HBAPIException::class, HBNetworkException::class)
    suspend fun updateScheduledRoutines(editedScheduledRoutines: EditObvaLorBatch): ConfirmationData<List<ObvaLor>>

    /**
     * Types are plain strings, not an enum, so unknown values are not rejected at compile time.
     */
    @Throws(CancellationException::class, HBAPIError::class, HBAPIException::class, HBNetworkException::class)
    suspend fun fetchScheduledRoutinesByType(macAddress: String, types: List<String>): List<ObvaLor>

    @Throws(CancellationException::class, HBAPIError::class, HBAPIException::class, HBNetworkException::class)
    suspend fun createObvaLor(obvaLor: ObvaLor): ConfirmationData<ObvaLor>

    suspend fun fetchObvaLor(id: Long): ObvaLor

    /**
     * reprovisionPremium defaults to null. Overriding implementations inherit that default and may
     * not declare their own, and Java callers must pass every argument.
     */
    @Throws(CancellationException::class, HBAPIError::class, HBAPIException::class, HBNetworkException::class)
    suspend fun reprovisionDevice(
        macAddress: String,
        colorContentId: Long,
        soundContentId: Long,
        save: Boolean,
        reprovisionPremium: Boolean? = null
    ): ConfirmationData<ReprovisionData>

    /**
     * Returns the ObvaLor list directly, not wrapped in ConfirmationData.
     */
    @Throws(CancellationException::class, HBAPIError::class, HBAPIException::class, HBNetworkException::class)
    suspend fun confirmDataVersion(confirmation: DataVersionConfirmation): List<ObvaLor>

    suspend fun getLorvoTixInfo(macAddress: String): LorvoTixInfoApi

    suspend fun updateLorvoTixInfo(phaseInfo: LorvoTixInfoApi): LorvoTixInfoApi

    @Throws(CancellationException::class, HBAPIError::class, HBAPIException::class, HBNetworkException::class)
    suspend fun fetchHatchBundleCoupon(code: String): HatchBundle

    @Throws(CancellationException::class, HBAPIError::class, HBAPIException::class, HBNetworkException::class)
    suspend fun fetchHatchSubscription(): HatchSubscription

    @Throws(CancellationException::class, HBAPIError::class, HBAPIException::class, HBNetworkException::class)
    suspend fun fetchOnboardingWindDownBundles(version: Long): List<OnboardingWindDownBundle>

    // Logs
    fun logUpload(app: String, os: String, fileS3Key: String): Single<String>
}
