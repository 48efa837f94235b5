/*
 * Declares Retrofit endpoints, mostly under /public, that send Gson JsonObject bodies or query
 * parameters and return RxJava results for members and app version checks.
 */
package com.lornerel.lib.api

import com.google.gson.JsonObject
import com.lornerel.lib.domain.entity.Member
import com.lornerel.lib.domain.model.AppVersion

import io.reactivex.Maybe
import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface PublicHatchService {

    @POST("/public/v1/member")
    fun createMember(@Body body: JsonObject): Single<Member>

    @GET("/appVersion/v2/ucheck")
    fun fetchAppVersionCheck(
        @Query("product") product: String,
        @Query("os") os: String,
        @Query("currentAppVersion") appVersion: String
    ): Single<AppVersion>

    /**
     * Returns the raw body, so the caller must read and interpret the answer itself.
     */
    @GET("/public/v1/member/email")
    fun isEmailTaken(@Query("email") email: String): Single<ResponseBody>

    @POST("/public/v1/login")
    fun login(@Body body: JsonObject): Single<Member>

    /**
     * A Maybe may complete without a Member, so callers must handle the empty case.
     */
    @POST("/public/v3/resetPassword")
    fun requestPasswordReset(@Body body: JsonObject): Maybe<Member>

    /**
     * Unlike login, the Member arrives inside HatchServiceResponse, so callers check status before
     * using the payload.
     */
    @POST("/public/v2/newPasswordJson")
    fun resetPassword(@Body body: JsonObject): Single<HatchServiceResponse<Member>>
}
