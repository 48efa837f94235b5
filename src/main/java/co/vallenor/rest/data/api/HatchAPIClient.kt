/*
 * Implements HatchAPI by forwarding each request to an AuthHatchService and adding logging. The
 * methods come in two styles. RxJava methods return the service's stream moved onto
 * Schedulers.io(), with log hooks for subscribe, success and error. Suspend methods run inside
 * executeAndCatch, which turns Retrofit HTTP errors and I/O errors into HBAPIException or
 * HBNetworkException and lets coroutine cancellation through. Only fetchColorSeriesPreviewSteps
 * uses the second service instance, and the OkHttpClient is only handed back through
 * getOkHttpClient.
 */
package co.vallenor.rest.data.api

import co.vallenor.rest.data.api.model.ClockApi
import co.vallenor.rest.data.api.model.ColorSeriesPreviewStep
import co.vallenor.rest.data.api.model.ConfirmationDataApi
import co.vallenor.rest.data.api.model.ContentLibraryApi
import co.vallenor.rest.data.api.model.DeviceDefaultsApi
import co.vallenor.rest.data.api.model.HatchSubscription
import co.vallenor.rest.data.api.model.IoTDeviceApi
import co.vallenor.rest.data.api.model.LogsApi
import co.vallenor.rest.data.api.model.OnboardingWindDownBundle
import co.vallenor.rest.data.api.model.OwnershipStatus
import co.vallenor.rest.data.api.model.PermissionsAndInvites
import co.vallenor.rest.data.api.model.RestoreAlarmApi
import co.vallenor.rest.data.api.model.RestoreRoutineApi
import co.vallenor.rest.data.api.model.quiz.QuizResponse
import co.vallenor.rest.data.api.model.quiz.RoutineQuizAnswersApi
import co.vallenor.rest.data.api.model.quiz.RoutineQuizApi
import co.vallenor.rest.data.api.service.AuthHatchService
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.IContentItem
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import logging.AppLogger
import okhttp3.OkHttpClient
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Sent as the first argument by fetchRoutine, createDefaultRoutine and createRoutine, so those
 * three calls always name the same resource kind.
 */
private const val routineLabel = "routine"

class HatchAPIClient constructor(
    private val okHttpClient: OkHttpClient,
    private val authHatchService: AuthHatchService,
    private val nonHatchConverterFactoryAuthHatchService: AuthHatchService,
) : HatchAPI {

    /**
     * subscribeOn makes the service call run on the io pool whatever thread subscribes. The doOn
     * hooks only log and never change the emitted value or error.
     */
    override fun fetchRoutine(id: Long): Single<RestoreRoutineApi> =
        authHatchService.fetchRoutine(routineLabel, id)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("Routine fetched!") }
            .doOnError { AppLogger.e { "Error fetching routine!" } }
            .doOnSubscribe { AppLogger.d("Fetching routine #$id...") }

    /**
     * The MAC address travels in a one-entry body map under "macAddress", while the product id
     * goes as a separate argument.
     */
    override fun registerIoTDevice(product: HBProduct, macAddress: String): Single<IoTDeviceApi> =
        authHatchService.registerIoTDevice(
            product.id,
            mapOf("macAddress" to macAddress)
        )
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("IoTDevice registered!") }
            .doOnSubscribe { AppLogger.d("Registering IoTDevice...") }
            .doOnError { AppLogger.e { "Error registering IoTDevice!" } }

    /**
     * The response is a list of alarms rather than the single alarm sent, and it is passed to the
     * caller unchanged.
     */
    override fun createAlarm(alarm: RestoreAlarmApi): Single<List<RestoreAlarmApi>> =
        authHatchService.createAlarm(alarm)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("RestoreAlarm created!") }
            .doOnError { AppLogger.e { "Error creating alarm!" } }
            .doOnSubscribe { AppLogger.d("Creating RestoreAlarm ID: ${alarm.id}...") }

    /**
     * withContext(Dispatchers.IO) keeps the await off the caller's dispatcher. The success log
     * prints the whole response map.
     */
    override suspend fun submitSleepQuiz(quizAnswers: RoutineQuizAnswersApi): Map<String, Any> =
        executeAndCatch("Submit Sleep Quiz") {
            withContext(Dispatchers.IO) {
                authHatchService.submitSleepQuiz(quizAnswers).await()
                    .also { AppLogger.d("Got Quiz Response: $it!") }
            }
        }

    /**
     * The device's MAC address is part of the label, so any HBAPIException or HBNetworkException
     * names the device involved.
     */
    override suspend fun reprovisionDevice(macAddress: String, save: Boolean, reprovisionPremium: Boolean): ConfirmationDataApi<Unit> =
        executeAndCatch("Re-provisioning for $macAddress") {

            val bodyMap: Map<String, Any> = mapOf(
                "save" to save,
                "macAddress" to macAddress,
                "premium" to reprovisionPremium
            )

            // Any exception from getDataOrThrow other than HttpException or IOException reaches
            // the caller unwrapped.
            getDataOrThrow(authHatchService.reprovisionDeviceV2(bodyMap))
        }

    /**
     * The caller builds the body map, and it is forwarded untouched. Completion is logged through
     * doOnComplete because a Completable emits no value.
     */
    override fun removeMemberFromIoTDevice(
        product: HBProduct,
        macAddress: String,
        body: Map<String, String>
    ): Completable =
        authHatchService.removeMemberFromIoTDevice(product.id, macAddress, body)
            .subscribeOn(Schedulers.io())
            .doOnComplete { AppLogger.d("User invitation revoked!") }
            .doOnError { AppLogger.e { "Error revoking user invitation!" } }
            .doOnSubscribe { AppLogger.d("Revoking user invitation to use device...") }

    /**
     * Unlike submitSleepQuiz, this makes no dispatcher switch, so the service call runs on the
     * caller's coroutine context.
     */
    override suspend fun fetchColorSeriesPreviewSteps(
        contentfulId: String,
        samples: Int
    ): List<ColorSeriesPreviewStep> =
        executeAndCatch("Fetch Color Series Preview Steps") {
            // toList copies the service result into a List, so callers get a List whatever type
            // the service returns.
            nonHatchConverterFactoryAuthHatchService.fetchColorSeriesPreviewSteps(
                contentfulId,
                samples
            ).toList()
        }

    /**
     * A Maybe may complete empty. In that case doOnSuccess does not fire, so neither the success
     * nor the error message is logged.
     */
    override fun fetchContentBy(id: Long): Maybe<ContentItem> =
        authHatchService.fetchContentBy(id)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("Content fetched!") }
            .doOnError { AppLogger.e { "Error fetching content!" } }
            .doOnSubscribe { AppLogger.d("Fetching content ID: $id...") }

    override fun fetchDefaultAlarm(): Single<RestoreAlarmApi> =
        authHatchService.fetchDefaultAlarm()
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("Got alarm defaults!") }
            .doOnError { AppLogger.e { "Error getting alarm defaults!" } }
            .doOnSubscribe { AppLogger.d("Fetching alarm defaults...") }

    /**
     * The quiz id goes straight to the service, and the result is not logged, only the success.
     */
    override fun fetchRoutineQuiz(id: Long): Single<RoutineQuizApi> =
        authHatchService.fetchRoutineQuiz(id)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("Got routine quiz!") }
            .doOnError { AppLogger.e { "Error getting routine quiz!" } }
            .doOnSubscribe { AppLogger.d("Fetching routine quiz...") }

    /**
     * Logs are posted per product. Only completion or failure is reported, with no response body.
     */
    override fun postIoTDeviceLogs(product: HBProduct, body: LogsApi): Completable =
        authHatchService.postIoTDeviceLogs(product.id, body)
            .subscribeOn(Schedulers.io())
            .doOnComplete { AppLogger.d("IoTDevice logs sent!") }
            .doOnSubscribe { AppLogger.d("Sending IoTDevice logs...") }
            .doOnError { AppLogger.e { "Error sending IoTDevice logs!" } }

    /**
     * The success log prints the list size, so an empty result logs "Fetched 0 alarms!" and still
     * counts as success.
     */
    override fun getAlarms(macAddress: String): Single<List<RestoreAlarmApi>> =
        authHatchService.getAlarms(macAddress)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("Fetched ${it.size} alarms!") }
            .doOnError { AppLogger.e { "Error fetching alarms!" } }
            .doOnSubscribe { AppLogger.d("Fetching alarms...") }

    override fun getClockDefaults(): Single<ClockApi> =
        authHatchService.getClockDefaults()
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("Got clock defaults!") }
            .doOnError { AppLogger.e { "Error getting clock defaults!" } }
            .doOnSubscribe { AppLogger.d("Fetching clock defaults...") }

    override fun getDeviceDefaults(): Single<DeviceDefaultsApi> =
        authHatchService.getDeviceDefaults()
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("Got device defaults!") }
            .doOnError { AppLogger.e { "Error getting device defaults!" } }
            .doOnSubscribe { AppLogger.d("Fetching device defaults...") }

    /**
     * executionName is the text given to HBAPIException or HBNetworkException on failure, so the
     * trailing "..." appears there as well.
     */
    override suspend fun fetchHatchSubscription(): HatchSubscription =
        executeAndCatch("Fetching Hatch subscription...") {
            withContext(Dispatchers.IO) {
                authHatchService.fetchHatchSubscription().await()
                    .also { AppLogger.d("Got Hatch subscription response!") }
            }
        }

    /**
     * The success log reads the id of the returned routine, the id the server assigned to the new
     * default.
     */
    override fun createDefaultRoutine(macAddress: String): Single<RestoreRoutineApi> =
        authHatchService.createDefault(routineLabel, macAddress)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("Got default routine Id: ${it.id}!") }
            .doOnError { AppLogger.e { "Error creating default routine!" } }
            .doOnSubscribe { AppLogger.d("Creating default routine...") }

    /**
     * The product id and MAC address together pick the device whose permissions and invites are
     * returned.
     */
    override fun fetchPermissionsAndInvitationsFor(
        product: HBProduct,
        macAddress: String
    ): Single<PermissionsAndInvites> =
        authHatchService.fetchPermissionsAndInvitationsFor(product.id, macAddress)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("Got IoTDevice permissions & invitations!") }
            .doOnSubscribe { AppLogger.d("Fetching Rest Plus permissions & invitations...") }
            .doOnError { AppLogger.e { "Error getting Rest Plus permissions & invitations!" } }

    /**
     * The hardware version is sent under the key "lampHardware", next to "macAddress". The raw
     * response map is returned without parsing.
     */
    override fun createIoTDevice(
        product: HBProduct,
        macAddress: String,
        hardwareVersion: String
    ): Single<Map<String, Any>> =
        authHatchService.createIoTDevice(
            product.id,
            mapOf("macAddress" to macAddress, "lampHardware" to hardwareVersion)
        )
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("IoTDevice created!") }
            .doOnSubscribe { AppLogger.d("Creating IoTDevice...") }
            .doOnError { AppLogger.e { "Error creating IoTDevice!" } }

    /**
     * The success log prints the whole OwnershipStatus through its toString.
     */
    override fun checkIsIoTDeviceOwned(
        product: HBProduct,
        macAddress: String
    ): Single<OwnershipStatus> =
        authHatchService.checkIsIoTDeviceOwned(product.id, macAddress)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("IoTDevice is owned[$it]") }
            .doOnError { AppLogger.e { "Error checking if IoTDevice is owned!" } }
            .doOnSubscribe { AppLogger.d("Checking if IoTDevice is owned...") }

    /**
     * Each content type is sent as its value, so types [A, B] become [A.value, B.value]. An empty
     * list is still sent, as an empty list.
     */
    override fun fetchContentLibrary(
        contentTypes: List<IContentItem.Type>,
        product: HBProduct
    ): Single<ContentLibraryApi> =
        authHatchService.fetchContentLibraryByProduct(contentTypes.map { it.value }, product.id)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("Fetched content library!") }
            .doOnError { AppLogger.e { "Error fetching content library!" } }
            .doOnSubscribe { AppLogger.d("Fetching content library [$contentTypes]...") }

    /**
     * The body maps fileS3Key to the key "filename". The String emitted is the one the logs treat
     * as the S3 upload URL.
     */
    override fun uploadLogs(app: String, os: String, fileS3Key: String): Single<String> =
        authHatchService.logUpload(mapOf("os" to os, "app" to app, "filename" to fileS3Key))
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("Got uploadUrl for S3 bucket.") }
            .doOnError { AppLogger.e { "Error getting S3 uploadUrl!" } }
            .doOnSubscribe { AppLogger.d("Fetching S3 uploadUrl...") }

    /**
     * map runs after subscribeOn, so the id extraction also happens on the io pool.
     */
    override fun createRoutine(macAddress: String, routine: RestoreRoutineApi): Single<RestoreRoutineApi> =
        authHatchService.createRoutine(routineLabel, macAddress, routine)
            .subscribeOn(Schedulers.io())
            .map { response ->
                routine.copy(id = (response["id"] as Number).toLong())
            }
            .doOnSuccess { AppLogger.d("Routine created!") }
            .doOnError { AppLogger.e { "Error creating routine!" } }
            .doOnSubscribe { AppLogger.d("Creating routine for $macAddress org: $routine...") }

    /**
     * Returns the same client instance given to the constructor, so callers share its pools and
     * configuration.
     */
    override fun getOkHttpClient(): OkHttpClient = okHttpClient

    /**
     * The version number is passed straight to fetchRoutineData. The result is unwrapped by
     * getDataOrThrow inside executeAndCatch.
     */
    override suspend fun fetchOnboardingWindDownBundles(
        version: Long
    ): List<OnboardingWindDownBundle> = executeAndCatch("Get Routine Data") {
        getDataOrThrow(authHatchService.fetchRoutineData(version))
    }

    /**
     * The service result is returned as is, with no withContext and no await, unlike
     * submitSleepQuiz.
     */
    override suspend fun submitRoutineQuiz(
        routineQuizAnswers: RoutineQuizAnswersApi
    ): QuizResponse = executeAndCatch("submitRoutineQuiz") {
        AppLogger.d("Fetching routines from quiz...")
        authHatchService.submitRoutineQuiz(routineQuizAnswers).also {
            AppLogger.d("Got Quiz Response: $it!")
        }
    }

    /**
     * The whole list is sent in one call. The subscribe log counts the alarms sent, and the
     * success log does not count those returned.
     */
    override fun updateAlarms(alarms: List<RestoreAlarmApi>): Single<List<RestoreAlarmApi>> =
        authHatchService.updateAlarms(alarms)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { AppLogger.d("Alarms updated!") }
            .doOnError { AppLogger.e { "Error updating alarms!" } }
            .doOnSubscribe { AppLogger.d("Updating ${alarms.size} alarms...") }

    // Runs the call and maps HTTP and I/O failures to the client's own exception types.
    private suspend fun <T> executeAndCatch(executionName: String, block: suspend () -> T): T =
        try {
            // Only the three exception types below are intercepted; anything else thrown by block
            // passes through unchanged.
            block()
        } catch (canceledException: CancellationException) {
            AppLogger.e { "Canceled $executionName before completion" }
            throw canceledException
        } catch (httpError: HttpException) {
            // HBAPIException gets the Retrofit response from the HttpException. If that response
            // is null, requireNotNull throws IllegalArgumentException instead.
            throw HBAPIException(executionName, requireNotNull(httpError.response()))
        } catch (e: IOException) {
            // Any IOException from the transport, such as a timeout or dropped connection, is
            // wrapped with the execution name so callers can tell network errors from HTTP error
            // responses.
            throw HBNetworkException(executionName, e)
        }
}
