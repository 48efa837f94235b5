/*
 * Implements HatchAPI by forwarding each call to one of four injected services and adding
 * threading, logging and error mapping. Most calls go through authHatchService or
 * publicHatchService. resetPassword and getThingShadow use the nonHatchConverterFactory variants,
 * whose results are a HatchServiceResponse wrapper or a raw JsonObject. Rx methods only build a
 * Single, Maybe or Completable with subscribeOn(Schedulers.io()) and Timber hooks, so callers
 * decide when to subscribe. Suspend methods run their call inside executeAndCatch, which turns
 * HTTP and I/O failures into library exceptions and lets cancellation through. The class keeps no
 * mutable state, so calls are independent and need no particular order.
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
import com.lornerel.lib.domain.OS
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
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.HttpException
import timber.log.Timber

/**
 * The network client for making api requests
 */
class HatchAPIClient internal constructor(
  private val okHttpClient: OkHttpClient,
  internal val authHatchService: AuthHatchService,
  private val publicHatchService: PublicHatchService,
  private val nonHatchConverterFactoryAuthHatchService: AuthHatchService,
  private val nonHatchConverterFactoryPublicHatchService: PublicHatchService,
) : HatchAPI {
  /**
   * Returns the injected client instance itself, so callers share whatever configuration it was
   * built with.
   */
  override fun getOkHttpClient(): OkHttpClient = okHttpClient

  /**
   * Goes through publicHatchService, not authHatchService. All three strings are forwarded
   * unchanged.
   */
  override fun fetchAppVersionCheck(product: String, os: String, appVersion: String): Single<AppVersion> {
    // The hook order in the chain does not set when each fires: doOnSubscribe, listed last, runs
    // first on subscription, then exactly one of doOnSuccess or doOnError.
    return publicHatchService.fetchAppVersionCheck(product, os, appVersion)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("App version check fetched!") }
      .doOnError { Timber.w("Error doing app version check!") }
      .doOnSubscribe { Timber.d("Fetching required app version...") }
  }

  override fun login(email: String, password: String): Single<Member> {
    // Credentials go into a fresh Gson JsonObject under "email" and "password". None of the log
    // messages in this chain include them.
    val json = JsonObject().apply {
      addProperty("email", email)
      addProperty("password", password)
    }
    return publicHatchService.login(json)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Login success!") }
      .doOnSubscribe { Timber.d("Logging in...") }
      .doOnError { Timber.w("Error logging in!") }
  }

  /**
   * The caller-built JSON is sent as-is; this client adds no fields and does no checks.
   */
  override fun createMember(memberInfo: JsonObject): Single<Member> {
    return publicHatchService
      .createMember(memberInfo)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Sign up success!") }
      .doOnSubscribe { Timber.d("Signing in...") }
      .doOnError { Timber.w("Error signing in!") }
  }

  override fun updateMember(id: Long, memberInfo: JsonObject): Single<Member> {
    return authHatchService
      .updateMember(memberInfo)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Member updated!") }
      .doOnSubscribe { Timber.d("Updating member data...") }
      .doOnError { Timber.w("Error updating member data!") }
  }

  /**
   * Both the member id and the caller's JSON body are passed to authHatchService.
   */
  override fun updatePassword(id: Long, json: JsonObject): Single<Member> {
    return authHatchService.updatePassword(id, json)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Password updated!") }
      .doOnSubscribe { Timber.d("Updating password...") }
      .doOnError { Timber.w("Error updating password!") }
  }

  /**
   * Takes no arguments, so which member is returned is up to authHatchService; the result bundles
   * the member with products.
   */
  override fun fetchMemberData(): Single<MemberWithProducts> {
    return authHatchService
      .fetchMemberData()
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Member data fetched!") }
      .doOnSubscribe { Timber.d("Fetching member data...") }
      .doOnError { Timber.w("Error fetching member data!") }
  }

  /**
   * The body is returned unparsed as a ResponseBody, and the success hook logs any successful
   * response as the email not being taken.
   */
  override fun isEmailTaken(email: String): Single<ResponseBody> {
    return publicHatchService.isEmailTaken(email)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Email is not taken!") }
      .doOnSubscribe { Timber.d("Checking if email is taken...") }
      .doOnError { Timber.w("Get error checking email!") }
  }

  /**
   * Unlike most error hooks in this class, this one passes the throwable to Timber, so the stack
   * trace is logged too.
   */
  override fun fetchExperiment(): Single<Experiment> {
    return authHatchService.fetchExperiment()
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Experiment fetched!") }
      .doOnSubscribe { Timber.d("Fetching user's experiment...") }
      .doOnError { Timber.w(it, "Get error fetching experiment") }
  }

  /**
   * A Maybe ends either empty or with one Member, never both. doOnComplete logs only the empty
   * case, and doOnSuccess logs the id of an emitted member.
   */
  override fun requestPasswordReset(email: String): Maybe<Member> {
    val json = JsonObject().apply {
      addProperty("email", email)
    }

    return publicHatchService
      .requestPasswordReset(json)
      .subscribeOn(Schedulers.io())
      .doOnComplete { Timber.d("Password reset requested!") }
      .doOnSubscribe { Timber.d("Requesting password reset...") }
      .doOnError { Timber.w(it, "Got error requesting password reset") }
      .doOnSuccess { Timber.d("Password reset requested! For member: ${it.id}") }
  }

  /**
   * Uses the nonHatchConverterFactory public service, so the result is typed
   * HatchServiceResponse<Member> and callers must unwrap the member themselves.
   */
  override fun resetPassword(
    token: String,
    password: String
  ): Single<HatchServiceResponse<Member>> {
    // The body carries the reset token and the new password under the keys "token" and "password".
    val json = JsonObject().apply {
      addProperty("token", token)
      addProperty("password", password)
    }

    return nonHatchConverterFactoryPublicHatchService
      .resetPassword(json)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Password reset!") }
      .doOnSubscribe { Timber.d("Resetting password...") }
      .doOnError { Timber.w(it, "Got error resetting password") }
  }

  /**
   * Babies
   */
  override fun createBaby(body: JsonObject): Single<Baby> {
    // Sends the caller's body unchanged and emits the created Baby, while updateBaby below emits a
    // Member instead.
    return authHatchService
      .createBaby(body)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Baby create success!") }
      .doOnSubscribe { Timber.d("Creating baby...") }
      .doOnError { Timber.w("Error creating baby!") }
  }

  override fun updateBaby(body: JsonObject): Single<Member> {
    return authHatchService
      .updateBaby(body)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Baby updated!") }
      .doOnSubscribe { Timber.d("Updating baby data...") }
      .doOnError { Timber.w("Error updating baby data!") }
  }

  /**
   * IoT
   */
  override suspend fun fetchCognitoCredentials(): CognitoCredentials {
    // A direct suspend call on the service, with no Rx conversion or dispatcher switch here.
    // Failures are labelled "CognitoCredentials Fetch" by executeAndCatch.
    return executeAndCatch("CognitoCredentials Fetch") {
      Timber.d("Fetching Cognito credentials...")
      authHatchService
        .fetchCognitoCredentials()
        .also { Timber.d("Cognito credentials fetched!") }
    }
  }

  /**
   * The product list is forwarded unchanged, including when it is empty.
   */
  override fun fetchIoTDevices(iotProducts: List<String>): Single<List<IoTDevice>> {
    return authHatchService
      .fetchIoTDevices(iotProducts)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("IoTDevices fetched!") }
      .doOnSubscribe { Timber.d("Fetching IoTDevices...") }
      .doOnError { Timber.w("Error fetching IoTDevices!") }
  }

  override fun createIoTDevice(
    product: HBProduct,
    macAddress: String,
    hardwareVersion: String
  ): Single<JsonObject> {
    // The product id is passed as a separate argument from the body. The body stores
    // hardwareVersion under the key "lampHardware", not under a name matching the parameter.
    val productId = product.id
    val json = JsonObject().apply {
      addProperty("macAddress", macAddress)
      addProperty("lampHardware", hardwareVersion)
    }

    // Emits a raw JsonObject, whereas registerIoTDevice below emits a typed IoTDevice.
    return authHatchService
      .createIoTDevice(productId, json)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("IoTDevice created!") }
      .doOnSubscribe { Timber.d("Creating IoTDevice...") }
      .doOnError { Timber.w("Error creating IoTDevice!") }
  }

  /**
   * The body holds only "macAddress"; the product is identified by its id argument.
   */
  override fun registerIoTDevice(product: HBProduct, macAddress: String): Single<IoTDevice> {
    val productId = product.id
    val json = JsonObject().apply {
      addProperty("macAddress", macAddress)
    }

    return authHatchService
      .registerIoTDevice(productId, json)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("IoTDevice registered!") }
      .doOnSubscribe { Timber.d("Registering IoTDevice...") }
      .doOnError { Timber.w("Error registering IoTDevice!") }
  }

  /**
   * The MAC address is passed as its own argument, so the body carries only the new "name".
   */
  override fun updateIoTDeviceName(
    product: HBProduct,
    macAddress: String,
    name: String
  ): Single<IoTDevice> {
    val productId = product.id
    val json = JsonObject().apply {
      addProperty("name", name)
    }

    return authHatchService
      .updateIoTDeviceName(productId, macAddress, json)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("IoTDevices renamed!") }
      .doOnSubscribe { Timber.d("Renaming IotDevice...") }
      .doOnError { Timber.w("Error renaming IoTDevice!") }
  }

  /**
   * A Completable gives only completion or an error, so the hooks log no response value.
   */
  override fun postIoTDeviceLogs(product: HBProduct, body: Logs): Completable {
    return authHatchService
      .postIoTDeviceLogs(product.id, body)
      .subscribeOn(Schedulers.io())
      .doOnComplete { Timber.d("IoTDevice logs sent!") }
      .doOnSubscribe { Timber.d("Sending IoTDevice logs...") }
      .doOnError { Timber.w("Error sending IoTDevice logs!") }
  }

  /**
   * The device is identified by product id plus MAC address, the same pair used by the membership
   * calls below.
   */
  override fun fetchPermissionsAndInvitationsFor(
    product: HBProduct,
    macAddress: String
  ): Single<PermissionsAndInvites> {
    return authHatchService.fetchPermissionsAndInvitationsFor(product.id, macAddress)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Got IoTDevice permissions & invitations!") }
      .doOnSubscribe { Timber.d("Fetching Rest Plus permissions & invitations...") }
      .doOnError { Timber.w("Error getting Rest Plus permissions & invitations!") }
  }

  override fun checkIsIoTDeviceOwned(
    product: HBProduct,
    macAddress: String
  ): Single<OwnershipStatus> {
    // The success hook logs the returned OwnershipStatus through its string form.
    return authHatchService.checkIsIoTDeviceOwned(product.id, macAddress)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("IoTDevice is owned[$it]") }
      .doOnError { Timber.w("Error checking if IoTDevice is owned!") }
      .doOnSubscribe { Timber.d("Checking if IoTDevice is owned...") }
  }

  /**
   * A Maybe result: if the service completes empty, no success log is written and subscribers get
   * only onComplete.
   */
  override fun addMemberToIoTDevice(
    product: HBProduct,
    macAddress: String,
    body: JsonObject
  ): Maybe<IoTDevice> {
    return authHatchService.addMemberToIoTDevice(product.id, macAddress, body)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("User invited!") }
      .doOnError { Timber.w("Error inviting user!") }
      .doOnSubscribe { Timber.d("Inviting user to use device...") }
  }

  /**
   * The caller's body is forwarded unchanged alongside product id and MAC address.
   */
  override fun removeMemberFromIoTDevice(
    product: HBProduct,
    macAddress: String,
    body: JsonObject
  ): Completable {
    return authHatchService.removeMemberFromIoTDevice(product.id, macAddress, body)
      .subscribeOn(Schedulers.io())
      .doOnComplete { Timber.d("User invitation revoked!") }
      .doOnError { Timber.w("Error revoking user invitation!") }
      .doOnSubscribe { Timber.d("Revoking user invitation to use device...") }
  }

  /**
   * Identified only by product id and MAC address; no body is sent.
   */
  override fun removeSharedIoTDevice(product: HBProduct, macAddress: String): Completable {
    return authHatchService.removeSharedIoTDevice(product.id, macAddress)
      .subscribeOn(Schedulers.io())
      .doOnComplete { Timber.d("Shared Device removed!") }
      .doOnError { Timber.w("Error removing shared device!") }
      .doOnSubscribe { Timber.d("Removing shared device...") }
  }

  /**
   * Same argument shape as removeSharedIoTDevice, but it goes to the deregister endpoint.
   */
  override fun deregisterIoTDevice(product: HBProduct, macAddress: String): Completable {
    return authHatchService.deregisterIoTDevice(product.id, macAddress)
      .subscribeOn(Schedulers.io())
      .doOnComplete { Timber.d("Device de-registered!") }
      .doOnError { Timber.w("Error de-registering device!") }
      .doOnSubscribe { Timber.d("De-registering device...") }
  }

  /**
   * The OS argument is always OS.Android as a string; callers cannot choose the platform.
   */
  override suspend fun checkFirmwareVersion(
    product: String,
    macAddress: String,
    currentAppVersion: String,
    currentFirmwareVersion: String,
    currentHardwareVersion: String
  ): FirmwareVersion {
    // toSingle().await() suspends until the single value arrives. There is no subscribeOn or
    // withContext here, so subscription happens on the calling coroutine's context.
    return executeAndCatch("Target FW version Fetch") {
      authHatchService.checkFirmwareVersion(
        OS.Android.toString(),
        product,
        macAddress,
        currentAppVersion,
        currentFirmwareVersion,
        currentHardwareVersion
      ).toSingle().await()
    }
  }

  /**
   * Uses the nonHatchConverterFactory auth service and emits the shadow as an untyped JsonObject.
   * The product here is a plain string, not an HBProduct.
   */
  override fun getThingShadow(iotProduct: String, macAddress: String): Single<JsonObject> {
    return nonHatchConverterFactoryAuthHatchService
      .getThingShadow(iotProduct, macAddress)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Got device shadow!") }
      .doOnError { Timber.w("Error getting device shadow!") }
      .doOnSubscribe { Timber.d("Getting device shadow for $iotProduct...") }
  }

  /**
   * LorvoTixInfo
   */
  override suspend fun getLorvoTixInfo(macAddress: String): LorvoTixInfoApi {
    return executeAndCatch("Get device phase info") {
      // withContext(Dispatchers.IO) moves the subscribe-and-wait off the caller's dispatcher,
      // because this Rx source has no subscribeOn of its own.
      withContext(Dispatchers.IO) {
        authHatchService.getLorvoTixInfo(macAddress).toSingle().await()
      }
    }
  }

  override suspend fun updateLorvoTixInfo(phaseInfo: LorvoTixInfoApi): LorvoTixInfoApi {
    // Same pattern as getLorvoTixInfo: the call runs on Dispatchers.IO, and the updated object
    // returned by the server is returned in place of the argument.
    return executeAndCatch("Update device phase info") {
      withContext(Dispatchers.IO) {
        authHatchService.updateLorvoTixInfo(phaseInfo).toSingle().await()
      }
    }
  }

  /**
   * Content
   */
  override fun fetchContentLibrary(
    contentTypes: List<Type>,
    product: HBProduct
  ): Single<ContentLibrary> {
    // Each Type is reduced to its value field before sending, so a list of two Types becomes a
    // list of their two values, in the same order. The subscribe log prints the original Type
    // list.
    val typeValues = contentTypes.map { it.value }
    return authHatchService
      .fetchContentLibraryByProduct(typeValues, product.id)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Fetched content library!") }
      .doOnError { Timber.w("Error fetching content library!") }
      .doOnSubscribe { Timber.d("Fetching content library [$contentTypes]...") }
  }

  /**
   * A Maybe: an empty response completes without running the success log.
   */
  override fun fetchContentBy(id: Long): Maybe<ContentItem> {
    return authHatchService
      .fetchContentBy(id)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Content fetched!") }
      .doOnError { Timber.w("Error fetching content!") }
      .doOnSubscribe { Timber.d("Fetching content ID: $id...") }
  }

  /**
   * The literal "routine" is the first argument, as in createRoutine and createDefaultRoutine
   * below.
   */
  override fun fetchRoutine(id: Long): Single<RestoreRoutine> {
    return authHatchService
      .fetchRoutine("routine", id)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Routine fetched!") }
      .doOnError { Timber.w("Error fetching routine!") }
      .doOnSubscribe { Timber.d("Fetching routine #${id}...") }
  }

  override fun createRoutine(macAddress: String, routine: RestoreRoutine): Single<RestoreRoutine> {
    // Only "id" is read from the JSON response. For example, a response of {"id": 42} yields
    // routine.copy(id = 42), so every other field is the caller's, not the server's.
    return authHatchService
      .createRoutine("routine", macAddress, routine)
      .subscribeOn(Schedulers.io())
      .map { routine.copy(id = it.getAsJsonPrimitive("id").asLong) }
      .doOnSuccess { Timber.d("Routine created!") }
      .doOnError { Timber.w("Error creating routine!") }
      .doOnSubscribe { Timber.d("Creating routine for $macAddress org: $routine...") }
  }

  /**
   * Accepts a null product, in which case a null id is passed to the service.
   */
  override fun getContentCache(product: HBProduct?): Single<ContentCache> {
    return authHatchService.getContentCache(product?.id)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Content cache fetched!") }
      .doOnError { Timber.w("Error fetching content cache!") }
      .doOnSubscribe { Timber.d("Fetching content cache...") }
  }

  /**
   * Sends one alarm and emits a list of alarms.
   */
  override fun createAlarm(alarm: RestoreAlarm): Single<List<RestoreAlarm>> {
    return authHatchService
      .createAlarm(alarm)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("RestoreAlarm created!") }
      .doOnError { Timber.w("Error creating alarm!") }
      .doOnSubscribe { Timber.d("Creating RestoreAlarm ID: ${alarm.id}...") }
  }

  /**
   * The subscribe log reports the size of the list being sent; an empty list is still sent.
   */
  override fun updateAlarms(alarms: List<RestoreAlarm>): Single<List<RestoreAlarm>> {
    return authHatchService
      .updateAlarms(alarms)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Alarms updated!") }
      .doOnError { Timber.w("Error updating alarms!") }
      .doOnSubscribe { Timber.d("Updating ${alarms.size} alarms...") }
  }

  /**
   * The success log counts the alarms received for this MAC address.
   */
  override fun getAlarms(macAddress: String): Single<List<RestoreAlarm>> {
    return authHatchService
      .getAlarms(macAddress)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Fetched ${it.size} alarms!") }
      .doOnError { Timber.w("Error fetching alarms!") }
      .doOnSubscribe { Timber.d("Fetching alarms...") }
  }

  /**
   * The routine is built on the server side from just the MAC address; the log reads the id from
   * the returned routine.
   */
  override fun createDefaultRoutine(macAddress: String): Single<RestoreRoutine> {
    return authHatchService.createDefault("routine", macAddress)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Got default routine Id: ${it.id}!") }
      .doOnError { Timber.w("Error creating default routine!") }
      .doOnSubscribe { Timber.d("Creating default routine...") }
  }

  /**
   * Takes no arguments, like getClockDefaults and fetchDefaultAlarm below.
   */
  override fun getDeviceDefaults(): Single<DeviceDefaults> {
    return authHatchService.getDeviceDefaults()
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Got device defaults!") }
      .doOnError { Timber.w("Error getting device defaults!") }
      .doOnSubscribe { Timber.d("Fetching device defaults...") }
  }

  override fun getClockDefaults(): Single<Clock> {
    return authHatchService.getClockDefaults()
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Got clock defaults!") }
      .doOnError { Timber.w("Error getting clock defaults!") }
      .doOnSubscribe { Timber.d("Fetching clock defaults...") }
  }

  override fun fetchDefaultAlarm(): Single<RestoreAlarm> {
    return authHatchService.fetchDefaultAlarm()
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Got alarm defaults!") }
      .doOnError { Timber.w("Error getting alarm defaults!") }
      .doOnSubscribe { Timber.d("Fetching alarm defaults...") }
  }

  /**
   * The quiz is fetched by id; the answers go back through submitRoutineQuiz.
   */
  override fun fetchRoutineQuiz(id: Long): Single<RoutineQuiz> {
    return authHatchService.fetchRoutineQuiz(id)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Got routine quiz!") }
      .doOnError { Timber.w("Error getting routine quiz!") }
      .doOnSubscribe { Timber.d("Fetching routine quiz...") }
  }

  /**
   * A direct suspend call with no dispatcher switch. The response's string form is logged before
   * it is returned.
   */
  override suspend fun submitRoutineQuiz(routineQuizAnswers: RoutineQuizAnswers): QuizResponse {
    return executeAndCatch("submitRoutineQuiz") {
      Timber.d("Fetching routines from quiz...")
      authHatchService.submitRoutineQuiz(routineQuizAnswers).also {
        Timber.d("Got Quiz Response: $it!")
      }
    }
  }

  /**
   * Takes the same answers type as submitRoutineQuiz, but returns an untyped Map and runs its Rx
   * call on Dispatchers.IO.
   */
  override suspend fun submitSleepQuiz(quizAnswers: RoutineQuizAnswers): Map<String, Any> {
    return executeAndCatch("Submit Sleep Quiz") {
      withContext(Dispatchers.IO) {
        authHatchService.submitSleepQuiz(quizAnswers).toSingle().await()
      }
    }
  }

  /**
   * Subscription
   */
  @Throws(HBAPIError::class, HBNetworkException::class)
  override suspend fun fetchHatchSubscription(): HatchSubscription {
    // The label passed to executeAndCatch is also what identifies the call in any mapped
    // exception.
    return executeAndCatch("Fetching Hatch subscription...") {
      withContext(Dispatchers.IO) {
        authHatchService.fetchHatchSubscription().toSingle().await()
      }
    }
  }

  @Throws(HBAPIError::class, HBNetworkException::class)
  override suspend fun fetchHatchBundleCoupon(code: String): HatchBundle {
    // The coupon code is part of the label, so it appears in cancellation logs and mapped
    // exceptions.
    return executeAndCatch("Fetching Bundle Code Status for code: $code") {
      authHatchService.fetchHatchBundleCoupon(code)
    }
  }

  /**
   * The body maps os to "os", app to "app" and fileS3Key to "filename". The emitted string is what
   * the logs call the upload URL.
   */
  override fun logUpload(app: String, os: String, fileS3Key: String): Single<String> {
    val json = JsonObject().apply {
      addProperty("os", os)
      addProperty("app", app)
      addProperty("filename", fileS3Key)
    }
    return authHatchService.logUpload(json)
      .subscribeOn(Schedulers.io())
      .doOnSuccess { Timber.d("Got uploadUrl for S3 bucket.") }
      .doOnError { Timber.w("Error getting S3 uploadUrl!") }
      .doOnSubscribe { Timber.d("Fetching S3 uploadUrl...") }
  }

  @Throws(HBAPIError::class, HBNetworkException::class)
  override suspend fun fetchScheduledRoutinesByType(
    macAddress: String,
    types: List<String>
  ): List<ObvaLor> {
    // The type list is embedded in the label. The count of returned routines is logged after the
    // call.
    return executeAndCatch("Fetching Scheduled Routines by type: $types") {
      Timber.d("Fetching Scheduled Routines by type")
      authHatchService.fetchScheduledRoutinesByType(macAddress, types).also {
        Timber.d("Got Scheduled Routines[${it.size}] by type")
      }
    }
  }

  /**
   * Runs its Rx call on Dispatchers.IO, like the other toSingle().await() calls that switch
   * dispatcher.
   */
  override suspend fun fetchObvaLor(id: Long): ObvaLor {
    return executeAndCatch("Fetching Scheduled RoutineId: $id") {
      withContext(Dispatchers.IO) {
        authHatchService.fetchObvaLor(id).toSingle().await()
      }
    }
  }

  @Throws(HBAPIError::class, HBNetworkException::class)
  override suspend fun createObvaLor(
    obvaLor: ObvaLor
  ): ConfirmationData<ObvaLor> {
    // A direct suspend call; the server's reply comes wrapped in ConfirmationData.
    return executeAndCatch("CreateOrEdit Scheduled Routine") {
      authHatchService.createObvaLor(obvaLor)
    }
  }

  @Throws(HBAPIError::class, HBNetworkException::class)
  override suspend fun updateScheduledRoutines(
    editedScheduledRoutines: EditObvaLorBatch
  ): ConfirmationData<List<ObvaLor>>  {
    // Sends the whole batch in one request and returns the confirmed list wrapped in
    // ConfirmationData.
    return executeAndCatch("Edit Multiple Scheduled Routines") {
      authHatchService.updateScheduledRoutines(editedScheduledRoutines)
    }
  }

  @Throws(HBAPIError::class, HBNetworkException::class)
  override suspend fun confirmDataVersion(
    confirmation: DataVersionConfirmation
  ): List<ObvaLor> {
    // The confirmation object is sent as-is, and the server's list of ObvaLor is returned.
    return executeAndCatch("DataVersion Confirmation") {
      authHatchService.confirmDataVersion(confirmation)
    }
  }

  @Throws(HBAPIError::class, HBNetworkException::class)
  override suspend fun provisionDevice(
    product: HBProduct,
    macAddress: String,
    isRegistering: Boolean
  ): ConfirmationData<List<ObvaLor>> {
    return executeAndCatch("Requesting Provisioning for $macAddress as $product") {
      // Builds the body as a plain map, for example product id, MAC address and "registering" to
      // true when registering; turning it into JSON is left to the service.
      val jsonBody = mapOf(
        "iotProduct" to product.id,
        "macAddress" to macAddress,
        "registering" to isRegistering
      )
      authHatchService.provisionDevice(jsonBody)
    }
  }

  @Throws(HBAPIError::class, HBNetworkException::class)
  override suspend fun reprovisionDevice(
    macAddress: String,
    colorContentId: Long,
    soundContentId: Long,
    save: Boolean,
    reprovisionPremium: Boolean?
  ): ConfirmationData<ReprovisionData> {
    return executeAndCatch("Re-provisioning for $macAddress") {
      // A null reprovisionPremium becomes false, so the "premium" key is always sent. The content
      // ids go under "colorId" and "soundId".
      val jsonBody = mapOf(
        "save" to save,
        "macAddress" to macAddress,
        "colorId" to colorContentId,
        "soundId" to soundContentId,
        "premium" to (reprovisionPremium ?: false)
      )
      authHatchService.reprovisionDevice(jsonBody)
    }
  }

  @Throws(HBAPIError::class, HBNetworkException::class)
  override suspend fun fetchOnboardingWindDownBundles(
    version: Long
  ): List<OnboardingWindDownBundle> {
    // The version is forwarded to fetchRoutineData. Failures are labelled "Get Routine Data".
    return executeAndCatch("Get Routine Data") {
      authHatchService.fetchRoutineData(version)
    }
  }

  /**
   * Private
   */

  /**
   * Executes the given [block] of code and transforms any [IOException] into an [HBNetworkException],
   * any [CancellationException] we will allow to bubble up and any non-2xx [HttpException] to a [HBAPIException].
   */
  @Throws(CancellationException::class, HBAPIError::class, HBAPIException::class, HBNetworkException::class)
  private suspend fun <T> executeAndCatch(
    executionName: String,
    block: suspend () -> T
  ): T {
    // The catches are tried in order. CancellationException is logged and rethrown unchanged so
    // coroutine cancellation still propagates. Any exception not listed here passes through
    // unwrapped.
    try {
      return block()
    } catch (e: CancellationException) {
      Timber.w("Canceled $executionName before completion")
      throw e
    } catch (e: HttpException) {
      // An HttpException's response becomes part of HBAPIException. For example, fetchObvaLor(5)
      // answered with 404 throws HBAPIException("Fetching Scheduled RoutineId: 5", response). If
      // the exception holds no response, requireNotNull throws IllegalArgumentException instead.
      throw HBAPIException(executionName, requireNotNull(e.response()))
    } catch (e: IOException) {
      // Every IOException is wrapped together with the label, keeping the original exception as
      // its cause.
      throw HBNetworkException(executionName, e)
    }
  }
}
