/*
 * Holds one process-wide gateway to the backend. init builds a Retrofit client with Moshi
 * conversion and RxJava call adaptation, and getInstance then hands out that same object. Public
 * methods fill in request data, often stamping it with fixed platform, product, OS and app version
 * values. The service call is then chained, usually through an unwrap step that turns a failed
 * server status into an error, and always through a timeout and a switch to the main thread.
 * Methods returning void subscribe themselves and only log the outcome; the rest return the
 * Observable for the caller to subscribe to.
 */
package com.lornerel.rest.api;

import android.os.Build;

import co.vallenor.rest.data.api.model.BleConnectionResult;
import co.vallenor.rest.data.api.model.FirmwareUpgrade;
import co.vallenor.rest.data.api.model.FirmwareUpgradeResults;
import co.vallenor.rest.data.api.model.HatchServiceResponse;
import co.vallenor.rest.data.api.model.MemberApi;
import co.vallenor.rest.data.api.model.ProductRegistration;
import co.vallenor.rest.data.api.model.RestRun;
import co.vallenor.rest.data.api.model.WebServiceResponse;

import schedulers.SchedulerProvider;

import com.lornerel.rest.util.DateUtils;
import com.lornerel.rest.util.TimeoutWithMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import com.lornerel.rest.flow.FlowManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

import rx.Observable;

import logging.Logger;

public class ApiGateway {

    /**
     * Set by init and read by getInstance; calling init again replaces it with a new gateway and a
     * new Retrofit instance.
     */
    private static ApiGateway instance;

    private final ApiClient api;
    private final String platform = "Android";
    private final String product = "rest";
    private final String osVersion = Build.VERSION.RELEASE;
    private final String appVersion = "4.16.0";
    /**
     * Built once per gateway as "Android;<model>;<fingerprint>" and sent as the phone model in BLE
     * and run reports.
     */
    private final String deviceInfo = String.format("%s;%s;%s",
            platform, Build.MODEL, Build.FINGERPRINT);

    /**
     * The RxJava call adapter lets ApiClient methods return Observables, and the Moshi converter
     * from HatchApiClient serialises bodies and maps replies onto the model types.
     */
    private ApiGateway(String baseUrl, OkHttpClient okHttpClient) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(MoshiConverterFactory.create(HatchApiClient.INSTANCE.getMoshi()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        api = retrofit.create(ApiClient.class);
    }

    /**
     * Must run before the first getInstance call; Retrofit's builder throws
     * IllegalArgumentException if url does not end in a slash.
     */
    public static void init(String url) {
        instance = new ApiGateway(url, HatchApiClient.INSTANCE.getAuthOkHttpClient());
    }

    /**
     * Fails loudly at first use when init has not run, instead of returning null.
     */
    public static ApiGateway getInstance() {
        if (instance == null){
            throw new RuntimeException("ApiGateway not initialized");
        }
        return instance;
    }

    /*
        FIRMWARE
     */

    public void fetchAndSaveFirmwareUpgrade(final String macAddress, String hardwareVersion) {

        // Fire-and-forget. On any error the chain continues with null, so handleLatestFirmwareVersionFetched
        // receives null instead of never being called.
        fetchLatestFirmware(macAddress, hardwareVersion)
                .doOnError(ApiGateway::logFirmwareVersionError)
                .onErrorResumeNext(ApiGateway::fallbackToNull)
                .subscribe(f -> saveFirmwareUpgrade(macAddress, f));
    }

    /**
     * Passes a null firmware version, so the query carries only the hardware version and not
     * currentFirmwareVersion.
     */
    public Observable<FirmwareUpgrade> fetchLatestFirmware(final String macAddress, String hardwareVersion) {
        return checkFirmwareVersion(macAddress, hardwareVersion, null);
    }

    public Observable<Void> postFirmwareUpgradeResults(final String macAddress,
                                                       String currentFirmwareVersion,
                                                       int currentFirmwareTryCount,
                                                       int safeFirmwareTryCount) {

        FirmwareUpgradeResults results = new FirmwareUpgradeResults(
                macAddress, currentFirmwareVersion, currentFirmwareTryCount, safeFirmwareTryCount
        );

        // unwrapEmptyResponse emits one null Void on success, so the success log and a
        // subscriber's onNext each run exactly once. A failed status becomes an Exception with the
        // server message.
        return api.postFirmwareUpgradeResults(results)
                .flatMap(ApiGateway::unwrapEmptyResponse)
                .doOnNext(ApiGateway::logFirmwareResultsSuccess)
                .doOnError(ApiGateway::logFirmwareResultsError)
                .observeOn(SchedulerProvider.mainThread())
                .compose(new TimeoutWithMessage<>(10, TimeUnit.SECONDS, "Timeout posting firmware upgrade results"));
    }

    /**
     * Arguments are reordered for the service: product, macAddress, the fixed "Android",
     * firmwareVersion, hardwareVersion, appVersion. Swapping the two version arguments would send
     * each under the other's query name.
     */
    public Observable<FirmwareUpgrade> checkFirmwareVersion(final String macAddress, String hardwareVersion, String firmwareVersion) {
        return api.checkFirmwareVersion(product, macAddress, "Android", firmwareVersion, hardwareVersion, appVersion)
                .flatMap(ApiGateway::unwrapFirmwareUpgrade)
                .doOnNext(ApiGateway::logFirmwareUpgradeSuccess)
                .doOnError(ApiGateway::logFirmwareUpgradeError)
                .observeOn(SchedulerProvider.mainThread())
                .compose(new TimeoutWithMessage<>(10, TimeUnit.SECONDS, "Timeout fetching latest firmware"));
    }

    public Observable<ResponseBody> downloadFirmware(String firmwareVersion) {
        // Taken when the chain is built, not at subscription, so the logged time also includes any
        // wait before subscribing.
        final long startTime = System.currentTimeMillis();

        // The 15-second timeout is composed before the log and the thread switch, so it wraps only
        // the service call.
        return api.downloadFirmware(product, firmwareVersion)
                .compose(new TimeoutWithMessage<>(15, TimeUnit.SECONDS, "Timeout downloading firmware"))
                .doOnNext(r -> logFirmwareDownloadTime(startTime, r))
                .observeOn(SchedulerProvider.mainThread());
    }


    /*
        REGISTER PRODUCT
     */

    public void registerProduct(String macAddress) {
        // Subscribes itself and returns nothing. A failed status or a timeout ends up only in
        // logProductRegisterError.
        ProductRegistration request = new ProductRegistration(macAddress);

        api.registerRestDevice(request)
                .flatMap(ApiGateway::unwrapRegisterResponse)
                .observeOn(SchedulerProvider.mainThread())
                .compose(new TimeoutWithMessage<>(10, TimeUnit.SECONDS, "Timeout calling register product api"))
                .subscribe(ApiGateway::logProductRegistered, ApiGateway::logProductRegisterError);
    }


    /*
        (BLE) CONNECTION
     */

    public void sendBleConnectionData(BleConnectionResult data) {
        // Stamps the caller's object in place with this device's details, overwriting whatever was
        // set before.
        data.setAppVersion(appVersion);
        data.setOs(platform);
        data.setOsVersion(osVersion);
        data.setPhoneModel(deviceInfo);
        data.setProduct(product);
        // Formats the current time in the default time zone on a 24-hour clock, so 2:05:09 PM is
        // written as "14:05:09".
        data.setRecordTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        // Errors here are logged as a warning without the exception details. The 20-second timeout
        // is composed before observeOn, unlike most other calls.
        api.sendBleConnectionResults(data)
                .flatMap(ApiGateway::unwrapBleResponse)
                .compose(new TimeoutWithMessage<>(20, TimeUnit.SECONDS, "Timeout posting ble data"))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(ApiGateway::logBleSuccess, ApiGateway::logBleError);
    }


    /*
        DIAGNOSTICS
     */

       public Observable<HatchServiceResponse<Object>> sendRunDiagnostics(RestRun data) {
        // Same device stamping as sendBleConnectionData, but without product or record time.
        data.setOs(platform);
        data.setOsVersion(osVersion);
        data.setAppVersion(appVersion);
        data.setPhoneModel(deviceInfo);

        // Uses RxJava's own timeout, which fails with a TimeoutException rather than a
        // TimeoutWithMessage message.
        return api.sendRunDiagnostics(data)
                .flatMap(ApiGateway::unwrapRunResponse)
                .timeout(20, TimeUnit.SECONDS)
                .observeOn(SchedulerProvider.mainThread());
    }

    /*
        USER
     */

    public void createProductUser() {
        // Subscribes itself, so a created user is only logged. Errors, including the 10-second
        // timeout, go to onProductUserError.
        createRestUserWithTimeout()
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(ApiGateway::onProductUserCreated, ApiGateway::onProductUserError);
    }

    public Observable<WebServiceResponse<MemberApi>> updatePassword(final String newPassword,
                                                                    final String oldPassword) {
        // TreeMap keeps keys sorted, so entries always iterate with newPassword before
        // oldPassword.
        Map<String,String> body = new TreeMap<>();
        body.put("newPassword", newPassword);
        body.put("oldPassword", oldPassword);

        // There is no unwrap step: a reply with a failed status still arrives through onNext, and
        // the caller must check it.
        return api.passwordUpdate(body)
                .compose(new TimeoutWithMessage<>(5, TimeUnit.SECONDS, "Timeout updating password"))
                .observeOn(SchedulerProvider.mainThread());
    }

    /*
        BABIES
     */

    public Observable<WebServiceResponse<Object>> createBaby(final String name, final String gender,
                                                             final Date birthDate) {
        Map<String,String> body = new TreeMap<>();
        body.put("name", name);
        body.put("gender", gender);
        // Only the day is sent, formatted by DateUtils.dayFormat, so the time of day in birthDate
        // is not used.
        body.put("birthDate", DateUtils.dayFormat(birthDate));

        // As with updatePassword, the server status is left for the caller (see CombinedResponses).
        return api.createBaby(body)
                .compose(new TimeoutWithMessage<>(10, TimeUnit.SECONDS, "Timeout creating baby"))
                .observeOn(SchedulerProvider.mainThread());
    }

    /**
     * The responses of several calls made together: a success only when every one succeeded, with
     * the server messages of those that did not.
     */
    public static class CombinedResponses {
        /**
         * Holds the message of each failed response in argument order. getMessages returns this
         * list itself, so a caller's changes show up here.
         */
        private final List<String> messages = new ArrayList<>();

        /**
         * Each argument must be a HatchServiceResponse, or the cast throws ClassCastException.
         * With no arguments the list stays empty, which counts as success. If three responses are
         * given and only the second fails with "m", the list is ["m"] and isSuccess is false.
         */
        public CombinedResponses(Object... responses) {
            for (Object response : responses) {
                HatchServiceResponse<?> serviceResponse = (HatchServiceResponse<?>) response;
                if (!serviceResponse.isSuccess()) {
                    messages.add(serviceResponse.getMessage());
                }
            }
        }

        public boolean isSuccess() {
            return messages.isEmpty();
        }

        public List<String> getMessages() {
            return messages;
        }
    }

    /**
     * The timeout is composed after the unwrap, so a failed status and a slow reply both surface
     * as errors to createProductUser.
     */
    private Observable<HatchServiceResponse<Object>> createRestUserWithTimeout() {
        return api
                .createRestUser()
                .flatMap(ApiGateway::unwrapHatchResponse)
                .compose(new TimeoutWithMessage<>(10, TimeUnit.SECONDS, "Timeout calling product user api"))
                .observeOn(SchedulerProvider.mainThread());
    }

    /*
        STATIC METHODS
     */

    private static void onProductUserCreated(HatchServiceResponse response) {
        Logger.Companion.info("Successfully created product user");
    }

    private static void onProductUserError(Throwable error) {
        Logger.Companion.error("Unable to create product user: [%s][%s]",
                error.getClass().getName(), error.getMessage());
    }

    private static void logFirmwareResultsSuccess(Void nothing) {
        Logger.Companion.info("Successful firmware results call");
    }

    private static void logFirmwareResultsError(Throwable error) {
        Logger.Companion.error("Error posting firmware upgrade results: [%s][%s]",
                error.getClass().getName(), error.getMessage());
    }

    private static void logFirmwareUpgradeSuccess(FirmwareUpgrade fw) {
        Logger.Companion.info("Successful firmware upgrade call: %s", fw);
    }

    private static void logFirmwareUpgradeError(Throwable error) {
        Logger.Companion.error("Error getting firmware upgrade info: [%s][%s]",
                error.getClass().getName(), error.getMessage());
    }

    private static void logFirmwareVersionError(Throwable error) {
        Logger.Companion.error("Could not fetch firmware version from server: [%s][%s]",
                error.getClass().getName(), error.getMessage());
    }

    /**
     * Logs the milliseconds elapsed since startTime; the body is passed in but not read.
     */
    private static void logFirmwareDownloadTime(long startTime, ResponseBody assets) {
        Logger.Companion.info("Firmware download time: [%d]", System.currentTimeMillis() - startTime);
    }

    private static void logProductRegisterError(Throwable error) {
        Logger.Companion.error("Unable to register product: [%s][%s]",
                error.getClass().getName(), error.getMessage());
    }

    private static void logProductRegistered(HatchServiceResponse response) {
        Logger.Companion.info("Successfully registered product");
    }

    /**
     * The error is dropped, so the log does not say why sending failed.
     */
    private static void logBleError(Throwable error) {
        Logger.Companion.warn("Could not send ble connection data");
    }

    private static void logBleSuccess(HatchServiceResponse response) {
        Logger.Companion.info("Success sending ble connection data");
    }

    private static void saveFirmwareUpgrade(String macAddress, FirmwareUpgrade f) {
        // f is null whenever the fetch failed, through fallbackToNull, so FlowManager receives
        // null in that case.
        FlowManager.getInstance().handleLatestFirmwareVersionFetched(macAddress, f);
    }

    private static Observable<FirmwareUpgrade> fallbackToNull(Throwable error) {
        // RxJava 1 accepts a null item, so the chain emits one null and completes instead of
        // erroring.
        return Observable.just(null);
    }

    /**
     * Each unwrap helper below has this shape: a successful status passes the value on, otherwise
     * an Exception carrying the server message becomes the stream's error.
     */
    private static Observable<HatchServiceResponse> unwrapRegisterResponse(HatchServiceResponse response) {
        return response.isSuccess() ?
                Observable.just(response) :
                Observable.error(new Exception(response.getMessage()));
    }

    private static Observable<HatchServiceResponse> unwrapBleResponse(HatchServiceResponse response) {
        return response.isSuccess() ?
                Observable.just(response) :
                Observable.error(new Exception(response.getMessage()));
    }

    private static Observable<HatchServiceResponse<Object>> unwrapRunResponse(HatchServiceResponse<Object> response) {
        return response.isSuccess() ?
                Observable.just(response) :
                Observable.error(new Exception(response.getMessage()));
    }

    private static Observable<FirmwareUpgrade> unwrapFirmwareUpgrade(WebServiceResponse<FirmwareUpgrade> r) {
        // Emits only the payload, not the wrapper, so downstream code works with the
        // FirmwareUpgrade itself.
        return r.isSuccess() ?
                Observable.just(r.getPayload()) :
                Observable.error(new Exception(r.getMessage()));
    }

    private static Observable<HatchServiceResponse<Object>> unwrapHatchResponse(HatchServiceResponse<Object> response) {
        return response.isSuccess() ?
                Observable.just(response) :
                Observable.error(new Exception(response.getMessage()));
    }

    private static Observable<Void> unwrapEmptyResponse(HatchServiceResponse response) {
        return response.isSuccess() ?
                Observable.just(null) :
                Observable.error(new Exception(response.getMessage()));
    }
}
