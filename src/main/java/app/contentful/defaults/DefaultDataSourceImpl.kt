/*
 * Fetches a defaults entry by id over Apollo GraphQL and maps it into a cue, step defaults, a
 * sunrise alarm or a bedtime beacon. Every method builds the same GetDefaultQuery from
 * contentLimit and isPreview, which come from the delegated config. It wraps the query flow in
 * ResponseFlow with a mapper and takes the first emitted value. If firstOrNull gives null, the
 * result becomes ApiResult.Error with NoSuchElementException. An ApolloException is logged
 * remotely and returned as ApiResult.Error.
 */
package app.contentful.defaults

import app.graphql.ErrorReporting
import co.vallenor.contentful.common.GraphqlConfig
import app.graphql.ResponseFlow
import app.logging.LoggerHolder
import app.query.GetDefaultQuery
import app.remote2.ApiResult
import app.remote2.DeviceApi
import app.routine.Alarm
import app.routine.BedtimeBeacon
import app.routine.Cue
import app.routine.StepDefaults
import com.apollographql.apollo3.exception.ApolloException
import kotlinx.coroutines.flow.firstOrNull
import java.util.NoSuchElementException
import com.apollographql.apollo3.ApolloClient

/**
 * contentLimit and isPreview come from the delegated GraphqlConfig, so every query here uses the
 * configured page size and environment.
 */
class DefaultDataSourceImpl(
    private val apolloClient: ApolloClient,
    private val graphqlConfig: GraphqlConfig
) : DeviceApi, GraphqlConfig by graphqlConfig {
    /**
     * The id selects the entry. The macAddress is only passed through to the toCue mapping.
     */
    override suspend fun getDefaultCue(id: String, macAddress: String): ApiResult<Cue> {
        val query = GetDefaultQuery(id, contentLimit, isPreview)
        return try {
            // The mapper yields null when the response has no defaults object, so no mapping is
            // attempted then.
            ResponseFlow(apolloClient.query(query).toFlow(), query) { data ->
                    data.defaults?.let { it.toCue(macAddress) }
                }
                .firstOrNull() ?: ApiResult.Error(NoSuchElementException(("No Result Found")))
        } catch (e: ApolloException) {
            // Only ApolloException is caught here. Any other exception, such as one thrown while
            // mapping, reaches the caller.
            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
            ApiResult.Error(e)
        }
    }

    /**
     * This needs no macAddress. The useIndefiniteDuration flag is forwarded to toStepDefaults.
     */
    override suspend fun getStepDefaults(id: String, useIndefiniteDuration: Boolean): ApiResult<StepDefaults> {
        val query = GetDefaultQuery(id, contentLimit, isPreview)
        return try {
            ResponseFlow(apolloClient.query(query).toFlow(), query) {
                    it.defaults?.let { m -> m.toStepDefaults(useIndefiniteDuration) }
                }
                .firstOrNull() ?: ApiResult.Error(NoSuchElementException(("No Result Found")))
        } catch (e: ApolloException) {
            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
            ApiResult.Error(e)
        }
    }

    /**
     * Uses the same query as getDefaultCue, but maps the defaults with toAlarm.
     */
    override suspend fun getDefaultSunriseAlarm(id: String, macAddress: String): ApiResult<Alarm> {
        val query = GetDefaultQuery(id, contentLimit, isPreview)
        return try {
            ResponseFlow(apolloClient.query(query).toFlow(), query) { data ->
                    data.defaults?.let { it.toAlarm(macAddress) }
                }
                .firstOrNull() ?: ApiResult.Error(NoSuchElementException(("No Result Found")))
        } catch (e: ApolloException) {
            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
            ApiResult.Error(e)
        }
    }

    /**
     * Uses the same query and error handling as the other methods, mapping the defaults with
     * toBedtimeBeacon.
     */
    override suspend fun getDefaultBedtimeBeacon(id: String, macAddress: String): ApiResult<BedtimeBeacon> {
        val query = GetDefaultQuery(id, contentLimit, isPreview)
        return try {
            ResponseFlow(apolloClient.query(query).toFlow(), query) { data ->
                    data.defaults?.let { it.toBedtimeBeacon(macAddress) }
                }
                .firstOrNull() ?: ApiResult.Error(NoSuchElementException(("No Result Found")))
        } catch (e: ApolloException) {
            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
            ApiResult.Error(e)
        }
    }
}
