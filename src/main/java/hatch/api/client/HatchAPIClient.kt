/*
 * Implements HatchAPI by passing each call to one of two AuthHatchService instances and adding
 * logging and error handling around the result. Rx-style methods return the service's Single,
 * Maybe or Completable. Each one first moves subscription onto the RxJava io scheduler, then
 * attaches logging callbacks for subscribe, for success or completion, and for error; the nested
 * function objects and classes in the second half of the class supply many of these callbacks.
 * Suspend methods run their request inside executeAndCatch, which turns Retrofit HTTP failures
 * into HBAPIException and I/O failures into HBNetworkException, labelled with a description
 * string. Some suspend paths wait on an Rx source with awaitSingle after switching to
 * Dispatchers.IO. The class keeps no mutable state of its own.
 */
package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.HBAPIException
import co.vallenor.rest.data.api.HBNetworkException
import co.vallenor.rest.data.api.HatchAPI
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
import co.vallenor.rest.data.api.service.AuthHatchService
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Preset2
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import api.mapping.NullableValueMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.HttpException
import api.mapping.ClientPlatform
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.rx2.awaitSingle
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * okHttpClient overrides the HatchAPI property, and no method in this class reads it.
 * getThingShadow and fetchColorSeriesPreviewSteps go through
 * nonHatchConverterFactoryAuthHatchService; every other request uses authHatchService.
 */
class HatchAPIClient(override val okHttpClient: OkHttpClient,
                     private val authHatchService: AuthHatchService,
                     private val nonHatchConverterFactoryAuthHatchService: AuthHatchService) : HatchAPI {

    /**
     * The order of operators sets the threads. subscribeOn subscribes the service source on an io
     * scheduler thread. doOnSubscribe sits below it, so its log line fires on the caller's thread
     * as soon as the caller subscribes. The Rx methods below share this shape. Their doOn
     * callbacks only observe, so the emitted value or error reaches the caller unchanged.
     */
    override fun fetchContentLibrary(contentTypes: List<Preset2.PresetType>, product: Product): Single<ContentLibraryApi> {
        // Each preset type is sent as its value field and the product as its id, so two types
        // become a two-element list of values. ContentLibraryFetchStarted is built on every call
        // so that its log line names the requested types.
        return authHatchService.fetchContentLibraryByProduct(contentTypes.map { it.value }, product.id)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(ContentLibraryLogger)
            .doOnError(ContentLibraryErrorHandler)
            .doOnSubscribe(ContentLibraryFetchStarted(contentTypes))
    }

    /**
     * A Completable emits no item, so success is logged from a doOnComplete lambda rather than a
     * success callback.
     */
    override fun deregisterDevice(product: Product, macAddress: String): Completable {
        return authHatchService.deregisterIoTDevice(product.id, macAddress)
            .subscribeOn(Schedulers.io())
            .doOnComplete { LoggerHolder.log("Device de-registered!") }
            .doOnError(DeviceDeregisterErrorLogger)
            .doOnSubscribe(DeregisterLogger)
    }

    override fun fetchRoutineQuiz(id: Long): Single<RoutineQuizApi> {
        return authHatchService.fetchRoutineQuiz(id)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(RoutineQuizFetchedLogger)
            .doOnError(RoutineQuizFetchErrorLogger)
            .doOnSubscribe(RoutineQuizFetchLogger)
    }

    /**
     * Unlike the Rx methods, this returns the service result directly inside executeAndCatch. The
     * log lines therefore run in the caller's coroutine context, and this method does no
     * dispatcher switch.
     */
    override suspend fun submitRoutineQuiz(answers: RoutineQuizAnswersApi): QuizResponse {
        return executeAndCatch("submitRoutineQuiz") {
            LoggerHolder.log("Fetching routines from quiz...")
            val quizResponse = authHatchService.submitRoutineQuiz(answers)
            // This line runs only when the call returns normally; if the call throws, the line is
            // skipped and the exception goes through executeAndCatch.
            LoggerHolder.log("Got Quiz Response: $quizResponse!")
            quizResponse
        }
    }

    override suspend fun fetchReprovisionConfirmation(macAddress: String, save: Boolean, reprovisionPremium: Boolean): ConfirmationDataApi<ReprovisionDataApi> {
        return executeAndCatch("Re-provisioning for $macAddress") {
            // The pairs list turned into a map gives the same result as mapOf: three entries,
            // save, macAddress and premium. For example, save=true and premium=false send both
            // flags next to the address.
            authHatchService.reprovisionDeviceV2(listOf("save" to save, "macAddress" to macAddress, "premium" to reprovisionPremium).toMap())
        }
    }

    /**
     * Calls provisionDevice with no premium key. fetchScheduledRoutines below calls
     * provisionDeviceV2 with the same three fields plus premium. Both methods use the same
     * executeAndCatch label, so their errors carry identical descriptions.
     */
    override suspend fun fetchScheduledRoutinesByRegistration(
        product: Product,
        macAddress: String,
        registering: Boolean
    ): ConfirmationDataApi<List<ObvaLor>> {
        return executeAndCatch("Requesting Provisioning for $macAddress as $product") {
            authHatchService.provisionDevice(mapOf("iotProduct" to product.id, "macAddress" to macAddress, "registering" to registering))
        }
    }

    override suspend fun fetchScheduledRoutines(
        product: Product,
        macAddress: String,
        registering: Boolean,
        premium: Boolean
    ): ConfirmationDataApi<List<ObvaLor>> {
        return executeAndCatch("Requesting Provisioning for $macAddress as $product") {
            authHatchService.provisionDeviceV2(mapOf("premium" to premium, "iotProduct" to product.id, "macAddress" to macAddress, "registering" to registering))
        }
    }

    override suspend fun fetchOnboardingWindDownBundles(routineId: Long): List<OnboardingWindDownBundle> {
        return executeAndCatch("Get Routine Data") {
            // The routine id is passed through unchanged, and the service result is returned as
            // the bundle list.
            authHatchService.fetchRoutineData(routineId)
        }
    }

    /**
     * The switch to the IO dispatcher sits inside executeAndCatch. An exception from awaitSingle
     * therefore leaves withContext and is mapped there, not on the IO thread.
     */
    override suspend fun fetchLorvoTixInfo(macAddress: String): LorvoTixInfoApi {
        return executeAndCatch("Get device phase info") {
            withContext(Dispatchers.IO) {
                lorvoTixInfoCall(macAddress)
            }
        }
    }

    override suspend fun fetchSubscription(): HatchSubscription {
        // The label string, trailing dots included, becomes the description carried by any mapped
        // exception.
        return executeAndCatch("Fetching Hatch subscription...") {
            withContext(Dispatchers.IO) {
                hatchSubscriptionCall()
            }
        }
    }

    override fun fetchIoTDevices(iotProducts: List<String>): Single<List<IoTDeviceApi>> {
        // The product names are sent as given. Here doOnSubscribe comes before doOnError, but
        // since both callbacks only observe, the order does not change which events each one sees.
        return authHatchService.fetchIoTDevices(iotProducts)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(IoTDevicesFetched)
            .doOnSubscribe(IoTDeviceFetchLogger)
            .doOnError(IoTDeviceFetchErrorLogger)
    }

    override fun fetchDefaultAlarm(): Single<RestoreAlarmApi> {
        return authHatchService.fetchDefaultAlarm()
            .subscribeOn(Schedulers.io())
            .doOnSuccess(AlarmDefaultsReceived)
            .doOnError(AlarmDefaultsErrorHandler)
            .doOnSubscribe(AlarmDefaultsFetchStarted)
    }

    override fun fetchDeviceRestoreRoutine(macAddress: String): Single<RestoreRoutineApi> {
        // Calls the service's createDefault with the fixed type string routine and the MAC
        // address, and emits the resulting RestoreRoutineApi.
        return authHatchService.createDefault("routine", macAddress)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(DefaultRoutineIdLogger)
            .doOnError(DefaultRoutineCreateErrorLogger)
            .doOnSubscribe(DefaultRoutineCreateLogger)
    }

    override fun fetchFileUrl(app: String, os: String, fileS3Key: String): Single<String> {
        // fileS3Key is sent under the filename key, with os and app next to it. The Single emits
        // the upload URL string, which UploadUrlReceived receives but does not print.
        return authHatchService.logUpload(mapOf("os" to os, "app" to app, "filename" to fileS3Key))
            .subscribeOn(Schedulers.io())
            .doOnSuccess(UploadUrlReceived)
            .doOnError(S3UploadUrlErrorLogger)
            .doOnSubscribe(S3UploadUrlFetchLogger)
    }

    override fun fetchRestoreRoutine(id: Long): Single<RestoreRoutineApi> {
        // Uses the same fixed type string, routine, as the other routine calls. RoutineFetchLogger
        // is built per call from the requested id.
        return authHatchService.fetchRoutine("routine", id)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(RoutineFetchedLogger)
            .doOnError(RoutineFetchErrorLogger)
            .doOnSubscribe(RoutineFetchLogger(id))
    }

    override fun fetchPermissionsAndInvites(product: Product, macAddress: String): Single<PermissionsAndInvites> {
        // The device is identified by product id plus MAC address, the same pair used by the
        // ownership, removal and rename calls below.
        return authHatchService.fetchPermissionsAndInvitationsFor(product.id, macAddress)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(IoTDevicePermissionsLogger)
            .doOnSubscribe(CyvoBexPermissionsFetchLogger)
            .doOnError(CyvoBexPermissionsErrorLogger)
    }
    override fun checkDeviceOwnership(product: Product, macAddress: String): Single<OwnershipStatus> {
        return authHatchService.checkIsIoTDeviceOwned(product.id, macAddress)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(OwnershipStatusLogger)
            .doOnError(OwnershipCheckErrorHandler)
            .doOnSubscribe(OwnershipCheckStarted)
    }

    override fun removeSharedDevice(product: Product, macAddress: String): Completable {
        // Like deregisterDevice, it logs completion from a lambda because a Completable has no
        // value.
        return authHatchService.removeSharedIoTDevice(product.id, macAddress)
            .subscribeOn(Schedulers.io())
            .doOnComplete { LoggerHolder.log("Shared Device removed!") }
            .doOnError(SharedDeviceRemoveErrorLogger)
            .doOnSubscribe(SharedDeviceRemoveLogger)
    }

    override fun createDevice(
        product: Product,
        macAddress: String,
        hardwareVersion: String
    ): Single<Map<String, Any>> {
        // hardwareVersion is sent under the lampHardware key. The response comes back as an
        // untyped String-to-Any map, not a model class.
        return authHatchService.createIoTDevice(product.id, mapOf(
            "macAddress" to macAddress,
            "lampHardware" to hardwareVersion
        ))
            .subscribeOn(Schedulers.io())
            .doOnSuccess(IoTDeviceCreatedLogger)
            .doOnSubscribe(IoTDeviceCreateLogger)
            .doOnError(IoTDeviceCreateErrorLogger)
    }

    override fun registerDevice(product: Product, macAddress: String): Single<IoTDeviceApi> {
        // The request body holds only the macAddress entry; the product travels as its id.
        return authHatchService.registerIoTDevice(product.id, mapOf("macAddress" to macAddress))
            .subscribeOn(Schedulers.io())
            .doOnSuccess(IoTDeviceRegisteredLogger)
            .doOnSubscribe(IoTDeviceRegisterLogger)
            .doOnError(IoTDeviceRegisterErrorLogger)
    }

    override fun updateAlarms(alarms: List<RestoreAlarmApi>): Single<List<RestoreAlarmApi>> {
        // The whole outgoing list goes to AlarmsUpdateLogger when the caller subscribes. The list
        // the server returns is what the caller and AlarmsUpdatedLogger receive.
        return authHatchService.updateAlarms(alarms)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(AlarmsUpdatedLogger)
            .doOnError(AlarmUpdateErrorLogger)
            .doOnSubscribe(AlarmsUpdateLogger(alarms))
    }

    override fun getDeviceDefaults(): Single<DeviceDefaultsApi> {
        return authHatchService.getDeviceDefaults()
            .subscribeOn(Schedulers.io())
            .doOnSuccess(DeviceDefaultsLogger)
            .doOnError(DeviceDefaultsErrorHandler)
            .doOnSubscribe(DeviceDefaultsFetchStarted)
    }

    override fun getAlarms(macAddress: String): Single<List<RestoreAlarmApi>> {
        // Alarms are fetched for a single device, keyed by its MAC address.
        return authHatchService.getAlarms(macAddress)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(AlarmsFetchedLogger)
            .doOnError(AlarmFetchErrorLogger)
            .doOnSubscribe(AlarmsFetchLogger)
    }

    /**
     * Uses the second service instance and emits a NullableValueMap whose values may be null.
     * DeviceShadowFetchStarted receives the iotProduct string, so that is the value its log line
     * prints.
     */
    override fun getThingShadow(iotProduct: String, macAddress: String): Single<NullableValueMap<String, Any?>> {
        return nonHatchConverterFactoryAuthHatchService.getThingShadow(iotProduct, macAddress)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(DeviceShadowReceived)
            .doOnError(DeviceShadowErrorHandler)
            .doOnSubscribe(DeviceShadowFetchStarted(iotProduct))
    }


    override fun getClockDefaults(): Single<ClockApi> {
        return authHatchService.getClockDefaults()
            .subscribeOn(Schedulers.io())
            .doOnSuccess(ClockDefaultsLogger)
            .doOnError(ClockDefaultsErrorLogger)
            .doOnSubscribe(ClockDefaultsFetchLogger)
    }

    override fun createAlarm(alarm: RestoreAlarmApi): Single<List<RestoreAlarmApi>> {
        // One alarm is sent, but the result is a list; RestoreAlarmCreated ignores the list and
        // logs a fixed line.
        return authHatchService.createAlarm(alarm)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(RestoreAlarmCreated)
            .doOnError(AlarmCreateErrorHandler)
            .doOnSubscribe(RestoreAlarmCreateStarted(alarm))
    }

    override fun uploadLogs(product: Product, body: LogsApi): Completable {
        // The logs body is posted under the product id only; no MAC address is part of this call.
        return authHatchService.postIoTDeviceLogs(product.id, body)
            .subscribeOn(Schedulers.io())
            .doOnComplete { LoggerHolder.log("IoTDevice logs sent!") }
            .doOnSubscribe(IoTDeviceLogsSendLogger)
            .doOnError(IoTDeviceLogsSendErrorLogger)
    }

    /**
     * A Maybe can complete without a value. In that case doOnSuccess never runs, no success line
     * is logged, and the caller sees only completion.
     */
    override fun fetchContentBy(id: Long): Maybe<ContentItem> {
        return authHatchService.fetchContentBy(id)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(ContentFetchedLogger)
            .doOnError(ContentFetchErrorLogger)
            .doOnSubscribe(ContentFetchLogger(id))
    }

    override suspend fun fetchColorSeriesPreviewSteps(colorSeriesId: String, optimalStepCount: Int): List<ColorSeriesPreviewStep> {
        return executeAndCatch("Fetch Color Series Preview Steps") {
            // Uses the second service instance and converts its result with toList to match the
            // declared List return type. This method makes no dispatcher switch.
            nonHatchConverterFactoryAuthHatchService.fetchColorSeriesPreviewSteps(colorSeriesId, optimalStepCount).toList()
        }
    }

    override fun renameDevice(product: Product, macAddress: String, name: String): Single<IoTDeviceApi> {
        // The new name is sent as a single-entry map under the name key.
        return authHatchService.updateIoTDeviceName(product.id, macAddress, mapOf("name" to name))
            .subscribeOn(Schedulers.io())
            .doOnSuccess(IoTDeviceRenameLogger)
            .doOnSubscribe(RenameDeviceStarted)
            .doOnError(RenameDeviceErrorHandler)
    }

    override fun removeMemberFromDevice(
        product: Product,
        macAddress: String,
        body: Map<String, String>
    ): Completable {
        // The caller's body map is forwarded as is, so its keys must be whatever the service
        // expects.
        return authHatchService.removeMemberFromIoTDevice(product.id, macAddress, body)
            .subscribeOn(Schedulers.io())
            .doOnComplete { LoggerHolder.log("User invitation revoked!") }
            .doOnError(UserInvitationRevokeErrorLogger)
            .doOnSubscribe(UserInvitationRevokeLogger)
    }

    override fun updateRestoreRoutine(macAddress: String, routine: RestoreRoutineApi): Single<RestoreRoutineApi> {
        // The response goes through RoutineWithIdUpdater, built from the routine that was sent.
        // The caller and RoutineCreatedLogger both get that mapped value, not the raw response.
        // map sits below subscribeOn, so it runs on the thread where the service source emits.
        return authHatchService.createRoutine("routine", macAddress, routine)
            .subscribeOn(Schedulers.io())
            .map(RoutineWithIdUpdater(routine))
            .doOnSuccess(RoutineCreatedLogger)
            .doOnError(RoutineCreateErrorLogger)
            .doOnSubscribe(RoutineCreateLogger(macAddress, routine))
    }

    /**
     * mrb is passed on as firmwareVersionCall's forceOta and may be null. Unlike
     * fetchLorvoTixInfo, this method does not switch dispatchers itself; the helper switches to
     * IO.
     */
    override suspend fun fetchFirmwareVersion(
        product: String,
        macAddress: String,
        currentAppVersion: String,
        currentFirmwareVersion: String,
        currentHardwareVersion: String,
        mrb: Boolean?
    ): FirmwareVersionApi {
        return executeAndCatch("Target FW version Fetch") {
            firmwareVersionCall(
              product,
              macAddress,
              currentAppVersion,
              currentFirmwareVersion,
              currentHardwareVersion,
              mrb
            )
        }
    }

    /**
     * Suspends until the service source produces its value, and rethrows any error from it. The
     * dispatcher is left to the caller, and fetchLorvoTixInfo supplies Dispatchers.IO.
     */
    private suspend fun lorvoTixInfoCall(
        deviceId: String
    ): LorvoTixInfoApi = authHatchService
        .getLorvoTixInfoV3(deviceId)
        .awaitSingle()

    /**
     * Arguments are passed by position, so their order must match checkFirmwareVersion's
     * parameters. For example, version holds the app version from fetchFirmwareVersion, and the
     * platform argument is ClientPlatform.Android's string form.
     */
    private suspend fun firmwareVersionCall(
        productId: String,
        macAddress: String,
        version: String,
        firmwareVersion: String,
        hardwareVersion: String,
        forceOta: Boolean?
    ): FirmwareVersionApi = withContext(Dispatchers.IO) {
        // Logged before the request starts, so it appears even when the check then fails.
        LoggerHolder.log("Checking firmware for $macAddress...")
        authHatchService
            .checkFirmwareVersion(
                ClientPlatform.Android.toString(),
                productId,
                macAddress,
                version,
                firmwareVersion,
                hardwareVersion,
                forceOta
            )
            .awaitSingle()
            .let {
                // The let logs and then returns the response unchanged, so the caller gets exactly
                // the value awaitSingle() produced.
                LoggerHolder.log("Got firmware version info!")
                it
            }
    }

    /**
     * This stateless singleton implements a Kotlin function type, so one shared instance can go
     * straight to an Rx doOn hook on every call. The other objects below follow the same pattern.
     * The Disposable argument is not used.
     */
    object AlarmDefaultsFetchStarted : (Disposable) -> Unit {
        override fun invoke(eventTs: Disposable) = onAlarmDefaultsFetch(eventTs)

        fun onAlarmDefaultsFetch(eventTs: Disposable) {
            LoggerHolder.log("Fetching alarm defaults...")
        }
    }

    /**
     * Logs a fixed message and does not read the Throwable. The error still travels on to the
     * subscriber, because doOnError only observes.
     */
    object AlarmDefaultsErrorHandler : (Throwable) -> Unit {
        override fun invoke(err: Throwable) {
            LoggerHolder.logError { "Error getting alarm defaults!" }
        }
    }

    object AlarmDefaultsReceived : (RestoreAlarmApi) -> Unit {
        override fun invoke(alarmDef: RestoreAlarmApi) = onAlarmDefaults(alarmDef)

        fun onAlarmDefaults(alarmDef: RestoreAlarmApi) {
            LoggerHolder.log("Got alarm defaults!")
        }
    }

    /**
     * A class rather than an object because each createAlarm call needs its own alarm. A new
     * instance per call logs that alarm's id.
     */
    class RestoreAlarmCreateStarted(private val alarm: RestoreAlarmApi) : (Disposable) -> Unit {
        override fun invoke(eventTs: Disposable) = onRestoreAlarmCreate(eventTs)

        fun onRestoreAlarmCreate(eventTs: Disposable) {
            LoggerHolder.log("Creating RestoreAlarm ID: ${alarm.id}...")
        }
    }

    object AlarmCreateErrorHandler : (Throwable) -> Unit {
        override fun invoke(err: Throwable) {
            LoggerHolder.logError { "Error creating alarm!" }
        }
    }

    /**
     * Receives the full list returned by createAlarm but writes a single fixed line.
     */
    object RestoreAlarmCreated : (List<RestoreAlarmApi>) -> Unit {
        override fun invoke(alarms: List<RestoreAlarmApi>) {
            LoggerHolder.log("RestoreAlarm created!")
        }
    }

    object DeviceDefaultsFetchStarted : (Disposable) -> Unit {
        override fun invoke(eventTs: Disposable) = onDeviceDefaultsFetch(eventTs)

        fun onDeviceDefaultsFetch(eventTs: Disposable) {
            LoggerHolder.log("Fetching device defaults...")
        }
    }

    object DeviceDefaultsErrorHandler : (Throwable) -> Unit {
        override fun invoke(err: Throwable) {
            LoggerHolder.logError { "Error getting device defaults!" }
        }
    }

    /**
     * Logs that a URL arrived without including the URL string in the message.
     */
    object UploadUrlReceived : (String) -> Unit {
        override fun invoke(uploadUrl: String) {
            LoggerHolder.log("Got uploadUrl for S3 bucket.")
        }
    }

    object DeviceShadowReceived : (NullableValueMap<String, Any?>) -> Unit {
        override fun invoke(deviceShadow: NullableValueMap<String, Any?>) = onDeviceShadow(deviceShadow)

        fun onDeviceShadow(deviceShadow: NullableValueMap<String, Any?>) {
            LoggerHolder.log("Got device shadow!")
        }
    }

    /**
     * The constructor value is printed as is; getThingShadow passes its iotProduct argument here.
     */
    class DeviceShadowFetchStarted(private val deviceId: String) : (Disposable) -> Unit {
        override fun invoke(eventTs: Disposable) = onDeviceShadowFetch(eventTs)

        fun onDeviceShadowFetch(eventTs: Disposable) {
            LoggerHolder.log("Getting device shadow for $deviceId...")
        }
    }

    object DeviceShadowErrorHandler : (Throwable) -> Unit {
        override fun invoke(err: Throwable) {
            LoggerHolder.logError { "Error getting device shadow!" }
        }
    }

    object IoTDevicesFetched : (List<IoTDeviceApi>) -> Unit {
        override fun invoke(devices: List<IoTDeviceApi>) {
            LoggerHolder.log("IoTDevices fetched!")
        }
    }

    /**
     * Used by renameDevice; like the other start callbacks, it fires when the caller subscribes.
     */
    object RenameDeviceStarted : (Disposable) -> Unit {
        override fun invoke(eventTs: Disposable) = onRenameStarted(eventTs)

        fun onRenameStarted(eventTs: Disposable) {
            LoggerHolder.log("Renaming IotDevice...")
        }
    }

    object RenameDeviceErrorHandler : (Throwable) -> Unit {
        override fun invoke(err: Throwable) {
            LoggerHolder.logError { "Error renaming IoTDevice!" }
        }
    }

    object OwnershipCheckStarted : (Disposable) -> Unit {
        override fun invoke(eventTs: Disposable) = onOwnershipCheck(eventTs)

        fun onOwnershipCheck(eventTs: Disposable) {
            LoggerHolder.log("Checking if IoTDevice is owned...")
        }
    }

    object OwnershipCheckErrorHandler : (Throwable) -> Unit {
        override fun invoke(err: Throwable) {
            LoggerHolder.logError { "Error checking if IoTDevice is owned!" }
        }
    }

    /**
     * The message is built from OwnershipStatus's string form, wrapped in square brackets.
     */
    object OwnershipStatusLogger : (OwnershipStatus) -> Unit {
        override fun invoke(owned: OwnershipStatus) = onOwnershipStatus(owned)

        fun onOwnershipStatus(owned: OwnershipStatus) {
            LoggerHolder.log("IoTDevice is owned[$owned]")
        }
    }

    /**
     * Built per call. The log line uses the list's string form, so every requested type appears in
     * one bracketed entry.
     */
    class ContentLibraryFetchStarted(private val types: List<Preset2.PresetType>) : (Disposable) -> Unit {
        override fun invoke(eventTs: Disposable) = onContentLibraryFetch(eventTs)

        fun onContentLibraryFetch(eventTs: Disposable) {
            LoggerHolder.log("Fetching content library [$types]...")
        }
    }

    object ContentLibraryErrorHandler : (Throwable) -> Unit {
        override fun invoke(err: Throwable) {
            LoggerHolder.logError { "Error fetching content library!" }
        }
    }

    /**
     * The success line is logged only after awaitSingle() returns; if the fetch throws, no log line is
     * written.
     */
    private suspend fun hatchSubscriptionCall(): HatchSubscription = authHatchService
        .fetchHatchSubscription()
        .awaitSingle()
        .let {
            LoggerHolder.log("Got Hatch subscription response!")
            it
        }

    /**
     * Runs [block] and turns HTTP errors into [HBAPIException] and I/O errors into [HBNetworkException];
     * cancellations are logged and rethrown.
     */
    private suspend fun <T> executeAndCatch(executionName: String, block: suspend () -> T): T {
        // Only the three exception types below are caught. Anything else thrown by block passes
        // through unchanged.
        try {
            return block()
        } catch (ex : CancellationException) {
            // On the JVM, coroutine cancellation throws this java.util.concurrent type. A
            // cancelled request is logged under its label and rethrown, so the coroutine still
            // finishes cancelling and the exception is not wrapped.
            LoggerHolder.logError(message = CanceledRequestMessage(executionName))
            throw ex
        } catch (ex: HttpException) {
            // requireNotNull throws IllegalArgumentException when the HttpException has no
            // response, and in that case no HBAPIException is built.
            throw HBAPIException(executionName, requireNotNull(ex.response()))
        } catch (ex: IOException) {
            // A socket timeout is an IOException. In fetchLorvoTixInfo, for example, it becomes an
            // HBNetworkException labelled Get device phase info that keeps the original as its
            // cause.
            throw HBNetworkException(executionName, ex)
        }
    }
}
