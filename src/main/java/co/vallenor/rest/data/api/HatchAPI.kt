package co.vallenor.rest.data.api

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
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Preset2
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.concurrent.CancellationException
import api.mapping.NullableValueMap
import okhttp3.OkHttpClient
import retrofit2.http.Body

interface HatchAPI {

    /**
     * Uploads log events
     */
    fun uploadLogs(product: Product, body: LogsApi): Completable

    /**
     * Gets clock defaults
     */
    fun getClockDefaults(): Single<ClockApi>

    /**
     * Registers an IoT device to the signed-in member
     */
    fun registerDevice(product: Product, macAddress: String): Single<IoTDeviceApi>

    /**
     * Deregisters an IoT device
     */
    fun deregisterDevice(product: Product, macAddress: String): Completable

    /**
     * Removes a device shared with the signed-in member
     */
    fun removeSharedDevice(product: Product, macAddress: String): Completable

    /**
     * Removes a member from a device, or revokes an invitation
     */
    fun removeMemberFromDevice(
        product: Product,
        macAddress: String,
        body: Map<String, String>
    ): Completable

    /**
     * Fetches a restore routine
     */
    fun fetchRestoreRoutine(id: Long): Single<RestoreRoutineApi>

    /**
     * Fetches onboarding wind down bundles
     */
    @Throws(CancellationException::class, HBAPIError::class, HBAPIException::class, HBNetworkException::class)
    suspend fun fetchOnboardingWindDownBundles(version: Long): List<OnboardingWindDownBundle>

    /**
     * Updates a restore routine
     */
    fun updateRestoreRoutine(
        macAddress: String,
        routine: RestoreRoutineApi
    ): Single<RestoreRoutineApi>

    /**
     * Fetches clock alarms
     */
    fun getAlarms(macAddress: String): Single<List<RestoreAlarmApi>>

    /**
     * Creates an alarm
     */
    fun createAlarm(alarm: RestoreAlarmApi): Single<List<RestoreAlarmApi>>

    /**
     * Updates clock alarms
     */
    fun updateAlarms(alarms: List<RestoreAlarmApi>): Single<List<RestoreAlarmApi>>

    /**
     * Fetches the default alarm
     */
    fun fetchDefaultAlarm(): Single<RestoreAlarmApi>

    /**
     * Fetches file url
     */
    fun fetchFileUrl(app: String, os: String, fileS3Key: String): Single<String>

    /**
     * Fetches a list of IoT Devices
     */
    fun fetchIoTDevices(iotProducts: List<String>): Single<List<IoTDeviceApi>>

    /**
     * Renames an IoT device
     */
    fun renameDevice(
        product: Product,
        macAddress: String,
        name: String
    ): Single<IoTDeviceApi>

    /**
     * Fetches a routine quiz
     */
    fun fetchRoutineQuiz(id: Long): Single<RoutineQuizApi>

    /**
     * Gets the thing shadow for a device
     */
    fun getThingShadow(
        iotProduct: String,
        macAddress: String
    ): Single<NullableValueMap<String, Any?>>

    /**
     * Fetches the current OTA firmware version for the given product.
     */
    suspend fun fetchFirmwareVersion(
        product: String,
        macAddress: String,
        currentAppVersion: String,
        currentFirmwareVersion: String,
        currentHardwareVersion: String,
        mrb: Boolean?
    ): FirmwareVersionApi

    /**
     * Fetches the ownership status
     */
    fun checkDeviceOwnership(product: Product, macAddress: String): Single<OwnershipStatus>

    /**
     * Fetches the device permissions and invites
     */
    fun fetchPermissionsAndInvites(
        product: Product,
        macAddress: String
    ): Single<PermissionsAndInvites>

    /**
     * Fetches the HatchSubscription
     */
    @Throws(CancellationException::class, HBAPIError::class, HBAPIException::class, HBNetworkException::class)
    suspend fun fetchSubscription(): HatchSubscription?

    /**
     * Fetches the Device Phase Info for a MAC address
     */
    suspend fun fetchLorvoTixInfo(macAddress: String): LorvoTixInfoApi?

    /**
     * Fetches the Device Restore Routine for a MAC address
     */
    fun fetchDeviceRestoreRoutine(macAddress: String): Single<RestoreRoutineApi>

    /**
     * Fetches the Content Library
     */
    fun fetchContentLibrary(contentTypes: List<Preset2.PresetType>, product: Product): Single<ContentLibraryApi>

    /**
     * Gets specific device details
     */
    fun createDevice(product: Product, macAddress: String, hardwareVersion: String): Single<Map<String, Any>>

    /**
     * Gets the device defaults
     */
    fun getDeviceDefaults(): Single<DeviceDefaultsApi>

    /**
     * Fetches the Color Series Preview Steps
     */
    suspend fun fetchColorSeriesPreviewSteps(
        contentfulId: String,
        samples: Int
    ): List<ColorSeriesPreviewStep>

    /**
     * Fetches content from the data source
     */
    fun fetchContentBy(id: Long): Maybe<ContentItem>

    /**
     * Fetches scheduled routines - content for registration
     */
    @Throws(CancellationException::class, HBAPIError::class, HBAPIException::class, HBNetworkException::class)
    suspend fun fetchScheduledRoutines(product: Product, macAddress: String, isRegistering: Boolean, premium: Boolean): ConfirmationDataApi<List<ObvaLor>>

    /**
     * Fetches reprovision confirmation data
     */
    @Throws(CancellationException::class, HBAPIError::class, HBAPIException::class, HBNetworkException::class)
    suspend fun fetchReprovisionConfirmation(macAddress: String, save: Boolean, reprovisionPremium: Boolean): ConfirmationDataApi<ReprovisionDataApi>?

    /**
     * Submits a RoutineQuiz
     */
    @Throws(HBAPIError::class, HBNetworkException::class)
    suspend fun submitRoutineQuiz(@Body routineQuizAnswers: RoutineQuizAnswersApi): QuizResponse

    /**
     * Fetches scheduled routines by registration step
     */
    @Throws(CancellationException::class, HBAPIError::class, HBAPIException::class, HBNetworkException::class)
    suspend fun fetchScheduledRoutinesByRegistration(
        product: Product,
        macAddress: String,
        isRegistering: Boolean
    ): ConfirmationDataApi<List<ObvaLor>>

    /**
     * Returns the underlying HTTP client
     */
    val okHttpClient: OkHttpClient
}
