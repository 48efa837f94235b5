/*
 * Declares the Retrofit call that asks the server whether the running app version needs an
 * upgrade.
 */
package co.vallenor.rest.data.api.service

import co.vallenor.rest.data.api.model.UpgradeCheck
import hatch.api.client.ApiResult
import retrofit2.http.GET
import retrofit2.http.Query

interface AppConfigService {
    /**
     * Retrofit leaves the product parameter out of the query when it is null; the other four are
     * always sent.
     */
    @GET("/service/app/appVersion/v3/check")
    suspend fun fetchAppVersionCheck(
        @Query("product") product: String?,
        @Query("os") os: String,
        @Query("appName") appName: String,
        @Query("osVersion") osVersion: String,
        @Query("currentAppVersion") appVersion: String
    ): ApiResult<UpgradeCheck>
}
