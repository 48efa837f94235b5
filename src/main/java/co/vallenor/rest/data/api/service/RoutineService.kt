/*
 * Declares suspend Retrofit calls for ObvaLor routines. They fetch routines by id or by device and
 * types, convert, share, create or edit, batch-edit, remove steps and reorder. Further calls
 * confirm a data version and fetch provisioning info. Every response is wrapped in ApiResult, and
 * most write calls nest their result again in ConfirmationDataApi.
 */
package co.vallenor.rest.data.api.service

import co.vallenor.rest.data.api.model.ConfirmationDataApi
import co.vallenor.rest.data.api.model.DataVersionConfirmation
import co.vallenor.rest.data.api.model.DeleteOrDisableStepBody
import co.vallenor.rest.data.api.model.DeviceToMigrate
import co.vallenor.rest.data.api.model.EditObvaLorBatch
import co.vallenor.rest.data.api.model.ReorderRoutineBody
import co.vallenor.rest.data.api.model.ObvaLor
import co.vallenor.rest.data.api.model.ShareRoutineResponse
import co.vallenor.rest.data.api.model.provisioning.ProvisioningInfo
import hatch.api.client.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RoutineService {

    @GET("/service/app/routine/v2/fetch/{id}")
    suspend fun fetchObvaLor(
        @Path("id") id: Long
    ): ApiResult<ObvaLor>

    /**
     * types goes out as one types parameter per element alongside macAddress; an empty list sends
     * no types parameter.
     */
    @GET("/service/app/routine/v2/fetch")
    suspend fun fetchScheduledRoutinesByType(
        @Query("macAddress") macAddress: String,
        @Query("types") types: List<String>
    ): ApiResult<List<ObvaLor>>

    @POST("/service/app/routine/v1/convertRoutines")
    suspend fun convertRoutines(
        @Body deviceToMigrate: DeviceToMigrate
    ): ApiResult<ConfirmationDataApi<List<ObvaLor>>>

    @POST("/service/app/routine/v1/share/create/{routineId}")
    suspend fun createShareToken(
        @Path("routineId") routineId: Long
    ): ApiResult<ShareRoutineResponse>

    /**
     * One endpoint handles both creating and editing, and the resulting routine comes back inside
     * ConfirmationDataApi.
     */
    @POST("/service/app/routine/v2/createOrEdit")
    suspend fun createObvaLor(
        @Body obvaLor: ObvaLor
    ): ApiResult<ConfirmationDataApi<ObvaLor>>

    @POST("/service/app/routine/v2/editMultiple")
    suspend fun updateScheduledRoutines(
        @Body editedScheduledRoutines: EditObvaLorBatch
    ): ApiResult<ConfirmationDataApi<List<ObvaLor>>>

    /**
     * Returns a single routine in its confirmation, whereas editMultiple and reorder return lists.
     */
    @POST("/service/app/routine/v2/disableOrDeleteStep")
    suspend fun deleteOrDisableStep(
        @Body body: DeleteOrDisableStepBody
    ): ApiResult<ConfirmationDataApi<ObvaLor>>

    @POST("/service/app/routine/v2/reorder")
    suspend fun reorderRoutine(
        @Body body: ReorderRoutineBody
    ): ApiResult<ConfirmationDataApi<List<ObvaLor>>>

    /**
     * Unlike the other write calls, the reply is a bare routine list with no ConfirmationDataApi
     * wrapper.
     */
    @POST("/service/app/v1/dataVersion")
    suspend fun confirmDataVersion(
        @Body confirmation: DataVersionConfirmation
    ): ApiResult<List<ObvaLor>>

    @GET("/service/app/v1/provisionInfo/{macAddress}/fetch")
    suspend fun fetchProvisionInfo(
        @Path("macAddress") macAddress: String
    ): ApiResult<ProvisioningInfo>
}
