/*
 * Declares suspend calls that fetch member data and credentials, add a member to a device, update,
 * register, log in, handle passwords and email checks, and check the app version. Each response is
 * wrapped in ApiResult. Register, login and sendNewPassword also nest the member inside
 * HatchServiceResponse.
 */
package co.vallenor.rest.data.api.service

import co.vallenor.rest.data.api.model.AppVersionApi
import co.vallenor.rest.data.api.model.CognitoCredentialsImpl
import co.vallenor.rest.data.api.model.EmailStatusBody
import co.vallenor.rest.data.api.model.EmailTakenRequestBody
import co.vallenor.rest.data.api.model.HatchServiceResponse
import co.vallenor.rest.data.api.model.IoTDeviceApi
import co.vallenor.rest.data.api.model.Login
import co.vallenor.rest.data.api.model.MemberApi
import co.vallenor.rest.data.api.model.MemberWithProductsApi
import co.vallenor.rest.data.api.model.Registration
import co.vallenor.rest.data.api.model.ResetPasswordRequestBody
import co.vallenor.rest.data.api.model.UpdateMemberRequestBody
import hatch.api.client.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service that exposes the "member" API endpoints.
 */
interface MemberService {

    @GET("/service/app/v2/member")
    suspend fun fetchMemberData(): ApiResult<MemberWithProductsApi>

    @GET("/service/app/restPlus/token/v1/fetch")
    suspend fun fetchCognitoCredentials(): ApiResult<CognitoCredentialsImpl>

    /**
     * Follows the same product and device path pattern as the device calls in AuthHatchService,
     * but as a suspend call returning ApiResult.
     */
    @POST("/service/app/{iotProduct}/v1/{macAddress}/addMember")
    suspend fun addMemberToIoTDevice(
        @Path("iotProduct") iotProduct: String,
        @Path("macAddress") macAddress: String,
        @Body body: Map<String, String>
    ): ApiResult<IoTDeviceApi>

    @POST("/service/app/member/v1/update")
    suspend fun updateMember(
        @Body body: UpdateMemberRequestBody
    ): ApiResult<MemberApi>

    /**
     * With no leading slash, Retrofit resolves this path against the base URL's own path, while
     * paths that start with / are resolved from the host root. The same holds for login,
     * sendNewPassword and isEmailTaken.
     */
    @POST("service/app/member/v1/create")
    suspend fun register(
        @Body body: Registration
    ): ApiResult<HatchServiceResponse<MemberApi>>

    @POST("public/v1/login")
    suspend fun login(
        @Body body: Login
    ): ApiResult<HatchServiceResponse<MemberApi>>


    /**
     * Sends the new password request.
     */
    @POST("public/v2/newPasswordJson")
    suspend fun sendNewPassword(
        @Body body: Map<String, String>
    ): ApiResult<HatchServiceResponse<MemberApi>>


    /**
     * Checks whether the email in [body] is already taken.
     */
    @POST("public/v2/emailTaken")
    suspend fun isEmailTaken(
        @Body body: EmailTakenRequestBody
    ): ApiResult<EmailStatusBody>

    /**
     * ApiResult<Unit> means only success or failure matters; Retrofit discards the response body
     * instead of decoding a model.
     */
    @POST("/public/v3/resetPassword")
    suspend fun resetPassword(
        @Body body: ResetPasswordRequestBody
    ): ApiResult<Unit>

    /**
     * Unlike AppConfigService's upgrade check, this goes to a path outside /service/app, sends
     * only product, OS and current version, and requires a non-null product.
     */
    @GET("/appVersion/v2/ucheck")
    suspend fun fetchAppVersionCheck(
        @Query("product")
        product: String,
        @Query("os")
        os: String,
        @Query("currentAppVersion")
        appVersion: String
    ): ApiResult<AppVersionApi>


}
