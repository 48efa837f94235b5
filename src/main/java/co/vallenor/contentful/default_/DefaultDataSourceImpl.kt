/*
 * Serves three DataSource lookups (routine step defaults, a default sunrise alarm and a default
 * cue) by running a GraphQL query through an Apollo client. Each method follows the same path: it
 * builds a ContentfulQuery from the id plus the page size and preview flag of the delegated
 * config, runs it on the IO dispatcher while timing it, logs the elapsed time, then returns the
 * wrapped result.
 */
package co.vallenor.contentful.default_

import co.vallenor.contentful.common.GraphqlConfig
import co.vallenor.contentful.common.QueryDurationMessage
import co.vallenor.contentful.common.executeQueryForResult
import app.routine.Alarm
import app.routine.Cue
import com.apollographql.apollo3.ApolloClient
import result.DataResult
import datasource.DataSource
import kotlin.time.measureTimedValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import queries.ContentfulQuery
import routines.RoutineDefaults

/**
 * Delegating GraphqlConfig lets getPageSize and isPreviewMode be called directly on this instance.
 */
public class DefaultDataSourceImpl(
    private val apolloClient: ApolloClient,
    graphqlConfig: GraphqlConfig,
) : DataSource, GraphqlConfig by graphqlConfig {

    override suspend fun getStepDefaults(
        id: String,
        useIndefiniteDuration: Boolean,
    ): DataResult<RoutineDefaults> {
        // Page size and preview mode are read on each call rather than stored.
        val request = ContentfulQuery(id, getPageSize(), isPreviewMode())

        // The measured duration covers the dispatcher switch and the response transform as well as
        // the query itself.
        val timedResult = measureTimedValue {
            withContext(Dispatchers.IO) {
                // The transform yields null when the response has no assets; executeQueryForResult
                // decides what DataResult that null becomes.
                apolloClient.executeQueryForResult(
                    query = request,
                    responseTransform = { data ->
                        data.assets?.toStepDefaults(useIndefiniteDuration)
                    },
                )
            }
        }

        // This log runs only once the timed block has returned, so an exception thrown inside it
        // skips the log.
        AppLogger.log(message = QueryDurationMessage(request, timedResult.duration))
        return timedResult.value
    }

    override suspend fun getDefaultSunriseAlarm(
        id: String,
        macAddress: String,
    ): DataResult<Alarm> {
        val request = ContentfulQuery(id, getPageSize(), isPreviewMode())

        val timedResult = measureTimedValue {
            withContext(Dispatchers.IO) {
                // The caller's MAC address is handed to the alarm mapping, so the same assets give
                // a different alarm per device.
                apolloClient.executeQueryForResult(
                    query = request,
                    responseTransform = { data ->
                        data.assets?.toAlarmWithMacAddress(macAddress)
                    },
                )
            }
        }

        AppLogger.log(message = QueryDurationMessage(request, timedResult.duration))
        return timedResult.value
    }

    override suspend fun getDefaultCue(
        id: String,
        macAddress: String,
    ): DataResult<Cue> {
        val request = ContentfulQuery(id, getPageSize(), isPreviewMode())

        val timedResult = measureTimedValue {
            withContext(Dispatchers.IO) {
                apolloClient.executeQueryForResult(
                    query = request,
                    responseTransform = { data ->
                        data.assets?.toCueWithMacAddress(macAddress)
                    },
                )
            }
        }

        AppLogger.log(message = QueryDurationMessage(request, timedResult.duration))
        return timedResult.value
    }
}
