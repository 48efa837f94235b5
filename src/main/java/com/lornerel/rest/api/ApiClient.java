/*
 * Declares the backend's HTTP service as a Retrofit interface. Each method maps one GET or POST to
 * a path, with request data sent as a body or as query parameters. Each returns an RxJava 1
 * Observable of the converted reply. ApiGateway builds the working implementation from it and adds
 * unwrapping, timeouts and threading on top, so nothing here runs on its own.
 */
package com.lornerel.rest.api;

import co.vallenor.rest.data.api.model.BleConnectionResult;
import co.vallenor.rest.data.api.model.FirmwareUpgrade;
import co.vallenor.rest.data.api.model.FirmwareUpgradeResults;
import co.vallenor.rest.data.api.model.HatchServiceResponse;
import co.vallenor.rest.data.api.model.MemberApi;
import co.vallenor.rest.data.api.model.ProductRegistration;
import co.vallenor.rest.data.api.model.RestRun;
import co.vallenor.rest.data.api.model.WebServiceResponse;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Package-private, so only code in this package, such as ApiGateway, can ask Retrofit for an
 * implementation.
 */
interface ApiClient {
    @POST("service/app/restuser/v1/create")
    Observable<HatchServiceResponse<Object>> createRestUser();

    @POST("service/app/rest/v1/create")
    Observable<HatchServiceResponse<Object>> registerRestDevice(@Body ProductRegistration body);

    /**
     * Returns the raw ResponseBody, so the firmware bytes reach the caller without going through
     * the Moshi converter.
     */
    @GET("service/app/productFirmware/v1/download")
    Observable<ResponseBody> downloadFirmware(@Query("product") String product, @Query("version") String version);

    /**
     * Retrofit leaves out any query parameter passed as null, so a null currentFirmwareVersion
     * drops that name from the URL entirely.
     */
    @GET("service/app/firmwareVersion/v1/check")
    Observable<WebServiceResponse<FirmwareUpgrade>> checkFirmwareVersion(@Query("product") String product,
                                                                         @Query("macAddress") String macAddress,
                                                                         @Query("os") String os,
                                                                         @Query("currentFirmwareVersion") String currentFirmwareVersion,
                                                                         @Query("currentHardwareVersion") String currentHardwareVersion,
                                                                         @Query("currentAppVersion") String currentAppVersion);

    @POST("service/app/firmwareVersion/v1/results")
    Observable<HatchServiceResponse<Object>> postFirmwareUpgradeResults(@Body FirmwareUpgradeResults results);

    /**
     * The leading slash makes Retrofit resolve this path from the host root instead of appending
     * it to the path of the base URL, as the paths without one are.
     */
    @POST("/service/app/member/v1/password/update")
    Observable<WebServiceResponse<MemberApi>> passwordUpdate(@Body Map<String, String> body);

    @POST("service/app/rest/v1/ble")
    Observable<HatchServiceResponse<Object>> sendBleConnectionResults(@Body BleConnectionResult data);

    @POST("service/app/restrun/v1/create")
    Observable<HatchServiceResponse<Object>> sendRunDiagnostics(@Body RestRun data);

    /**
     * The member's baby endpoint; the body carries name, gender and birthDate.
     */
    @POST("/service/app/v1/baby")
    Observable<WebServiceResponse<Object>> createBaby(@Body Map<String, String> body);
}
