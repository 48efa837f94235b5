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
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import api.mapping.NullableValueMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Implements HatchAPI over two AuthHatchService instances. Rx methods subscribe on
 * Schedulers.io(), and suspend methods go through executeAndCatch so callers see HBAPIException or
 * HBNetworkException instead of Retrofit or I/O errors.
 */
class HatchAPIClient(override val okHttpClient: OkHttpClient,
                     private val authHatchService: AuthHatchService,
                     private val nonHatchConverterFactoryAuthHatchService: AuthHatchService) : HatchAPI {

    override fun fetchContentLibrary(contentTypes: List<Preset2.PresetType>, product: Product): Single<ContentLibraryApi> {
        // doOnSubscribe sits after subscribeOn, so its logger runs on the subscribing thread
        // before the request is switched to io. The success and error loggers run on the thread
        // the result arrives on. Every Rx method here follows this order.
        return authHatchService.fetchContentLibraryByProduct(contentTypes.map { it.value }, product.id)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(ContentLibraryLogger)
            .doOnError(ContentLibraryErrorHandler)
            .doOnSubscribe(ContentLibraryFetchStarted(contentTypes))
    }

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

    override suspend fun submitRoutineQuiz(answers: RoutineQuizAnswersApi): QuizResponse {
        return executeAndCatch("submitRoutineQuiz") {
            // Logged before the request, so it appears even when the call then fails. The response
            // line below is logged only on success.
            LoggerHolder.log("Fetching routines from quiz...")
            val quizResponse = authHatchService.submitRoutineQuiz(answers)
            LoggerHolder.log("Got Quiz Response: $quizResponse!")
            quizResponse
        }
    }

    override suspend fun reprovisionDeviceV2(macAddress: String, save: Boolean, premium: Boolean): ConfirmationDataApi<ReprovisionDataApi> {
        return executeAndCatch("Re-provisioning for $macAddress") {
            // Builds the same map as mapOf would. Values mix Boolean and String, so the body is
            // Map<String, Any>. The key strings are the request field names.
            authHatchService.reprovisionDeviceV2(listOf("save" to save, "macAddress" to macAddress, "premium" to premium).toMap())
        }
    }

    override suspend fun provisionDevice(
        product: Product,
        macAddress: String,
        registering: Boolean
    ): ConfirmationDataApi<List<ObvaLor>> {
        return executeAndCatch("Requesting Provisioning for $macAddress as $product") {
            authHatchService.provisionDevice(mapOf("iotProduct" to product.id, "macAddress" to macAddress, "registering" to registering))
        }
    }

    override suspend fun provisionDeviceV2(
        product: Product,
        macAddress: String,
        registering: Boolean,
        premium: Boolean
    ): ConfirmationDataApi<List<ObvaLor>> {
        return executeAndCatch("Requesting Provisioning for $macAddress as $product") {
            // Same body as provisionDevice plus "premium". The suspend function result is returned
            // directly, not as a Single.
            authHatchService.provisionDeviceV2(mapOf("premium" to premium, "iotProduct" to product.id, "macAddress" to macAddress, "registering" to registering))
        }
    }

    override suspend fun fetchOnboardingWindDownBundles(routineId: Long): List<OnboardingWindDownBundle> {
        return executeAndCatch("Get Routine Data") {
            authHatchService.fetchRoutineData(routineId)
        }
    }

    override suspend fun getLorvoTixInfo(macAddress: String): LorvoTixInfoApi {
        return executeAndCatch("Get device phase info") {
            // Only this method and fetchHatchSubscription switch to Dispatchers.IO themselves. The
            // other suspend calls run on the caller's dispatcher. Errors thrown inside withContext
            // still reach executeAndCatch.
            withContext(Dispatchers.IO) {
                authHatchService.getLorvoTixInfo(macAddress)
            }
        }
    }

    override suspend fun fetchHatchSubscription(): HatchSubscription {
        return executeAndCatch("Fetching Hatch subscription...") {
            withContext(Dispatchers.IO) {
                authHatchService.fetchHatchSubscription()
            }
        }
    }

    override fun fetchIoTDevices(iotProducts: List<String>): Single<List<IoTDeviceApi>> {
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
        // Despite the method name, this calls createDefault for "routine" on the device, not a
        // plain fetch.
        return authHatchService.createDefault("routine", macAddress)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(DefaultRoutineIdLogger)
            .doOnError(DefaultRoutineCreateErrorLogger)
            .doOnSubscribe(DefaultRoutineCreateLogger)
    }

    override fun fetchFileUrl(app: String, os: String, fileS3Key: String): Single<String> {
        return authHatchService.logUpload(mapOf("os" to os, "app" to app, "filename" to fileS3Key))
            .subscribeOn(Schedulers.io())
            .doOnSuccess(UploadUrlReceived)
            .doOnError(S3UploadUrlErrorLogger)
            .doOnSubscribe(S3UploadUrlFetchLogger)
    }

    override fun fetchRestoreRoutine(id: Long): Single<RestoreRoutineApi> {
        return authHatchService.fetchRoutine("routine", id)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(RoutineFetchedLogger)
            .doOnError(RoutineFetchErrorLogger)
            .doOnSubscribe(RoutineFetchLogger(id))
    }

    override fun fetchPermissionsAndInvites(product: Product, macAddress: String): Single<PermissionsAndInvites> {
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
        // The hardware version is sent under the key "lampHardware", not under a name matching the
        // parameter.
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
        return authHatchService.registerIoTDevice(product.id, mapOf("macAddress" to macAddress))
            .subscribeOn(Schedulers.io())
            .doOnSuccess(IoTDeviceRegisteredLogger)
            .doOnSubscribe(IoTDeviceRegisterLogger)
            .doOnError(IoTDeviceRegisterErrorLogger)
    }

    override fun updateAlarms(alarms: List<RestoreAlarmApi>): Single<List<RestoreAlarmApi>> {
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
        return authHatchService.getAlarms(macAddress)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(AlarmsFetchedLogger)
            .doOnError(AlarmFetchErrorLogger)
            .doOnSubscribe(AlarmsFetchLogger)
    }

    override fun getThingShadow(iotProduct: String, macAddress: String): Single<NullableValueMap<String, Any?>> {
        // Goes through nonHatchConverterFactoryAuthHatchService rather than authHatchService, like
        // fetchColorSeriesPreviewSteps. The result map may hold null values.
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
        return authHatchService.createAlarm(alarm)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(RestoreAlarmCreated)
            .doOnError(AlarmCreateErrorHandler)
            .doOnSubscribe(RestoreAlarmCreateStarted(alarm))
    }

    override fun uploadDeviceLogs(product: Product, body: LogsApi): Completable {
        return authHatchService.postIoTDeviceLogs(product.id, body)
            .subscribeOn(Schedulers.io())
            .doOnComplete { LoggerHolder.log("IoTDevice logs sent!") }
            .doOnSubscribe(IoTDeviceLogsSendLogger)
            .doOnError(IoTDeviceLogsSendErrorLogger)
    }

    override fun fetchContentBy(id: Long): Observable<ContentItem> {
        // Observable, so ContentFetchedLogger runs once per emitted item rather than once per
        // call.
        return authHatchService.fetchContentBy(id)
            .subscribeOn(Schedulers.io())
            .doOnNext(ContentFetchedLogger)
            .doOnError(ContentFetchErrorLogger)
            .doOnSubscribe(ContentFetchLogger(id))
    }

    override suspend fun fetchColorSeriesPreviewSteps(colorSeriesId: String, optimalStepCount: Int): List<ColorSeriesPreviewStep> {
        return executeAndCatch("Fetch Color Series Preview Steps") {
            // toList() returns a List whatever collection type the service call hands back.
            nonHatchConverterFactoryAuthHatchService.fetchColorSeriesPreviewSteps(colorSeriesId, optimalStepCount).toList()
        }
    }

    override fun renameDevice(product: Product, macAddress: String, name: String): Single<IoTDeviceApi> {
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
        return authHatchService.removeMemberFromIoTDevice(product.id, macAddress, body)
            .subscribeOn(Schedulers.io())
            .doOnComplete { LoggerHolder.log("User invitation revoked!") }
            .doOnError(UserInvitationRevokeErrorLogger)
            .doOnSubscribe(UserInvitationRevokeLogger)
    }

    override fun updateRestoreRoutine(macAddress: String, routine: RestoreRoutineApi): Single<RestoreRoutineApi> {
        // The response goes through RoutineWithIdUpdater(routine) before doOnSuccess, so
        // RoutineCreatedLogger sees the mapped routine rather than the raw response. The map runs
        // on the io thread.
        return authHatchService.createRoutine("routine", macAddress, routine)
            .subscribeOn(Schedulers.io())
            .map(RoutineWithIdUpdater(routine))
            .doOnSuccess(RoutineCreatedLogger)
            .doOnError(RoutineCreateErrorLogger)
            .doOnSubscribe(RoutineCreateLogger(macAddress, routine))
    }

    override suspend fun fetchFirmwareVersion(
        product: String,
        macAddress: String,
        currentAppVersion: String,
        currentFirmwareVersion: String,
        currentHardwareVersion: String,
        mrb: Boolean?
    ): FirmwareVersionApi {
        return executeAndCatch("Target FW version Fetch") {
            // The flow receives this client, so it can issue further requests through the same
            // wrappers. mrb may be null and is passed on unchanged.
            CheckFirmwareVersionFlow(
              product,
              this@HatchAPIClient,
              macAddress,
              currentAppVersion,
              currentFirmwareVersion,
              currentHardwareVersion,
              mrb
            )
        }
    }

    /**
     * Runs [block] and turns HTTP errors into [HBAPIException] and I/O errors into [HBNetworkException];
     * cancellations are logged and rethrown.
     */
    private suspend fun <T> executeAndCatch(executionName: String, block: suspend () -> T): T {
        // HttpException is not an IOException, so the two catches never overlap and their order
        // does not matter.
        try {
            return block()
        } catch (ex : CancellationException) {
            // Caught only to log which request was cancelled. The rethrow keeps coroutine
            // cancellation propagating; swallowing it would leave the caller running after
            // cancellation.
            LoggerHolder.logError { CanceledRequestMessage(executionName) }
            throw ex
        } catch (ex: HttpException) {
            // response() is nullable in Retrofit. If it returns null, requireNotNull throws
            // IllegalArgumentException, which escapes unwrapped.
            throw HBAPIException(executionName, requireNotNull(ex.response()))
        } catch (ex: IOException) {
            throw HBNetworkException(executionName, ex)
        }
    }
}
