/*
 * Manages the scheduled routines of one device through HatchAPI: it fetches them by type, creates
 * one, updates a batch of one class, and confirms a data version. Every ObvaLor coming back from
 * the API is converted to its domain form and then enriched. Steps of Favorite, Program and
 * BedtimeRoutine go through resolveStep, and an Alarm's sound and sunrise colour are refreshed
 * from ContentRepository. Cached reads go through the lazily built dataManagement. API failures
 * become Resource.error or OperationResult.error values. confirmDataVersion first waits for the
 * device state to report the version and only then calls the API.
 */
package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import com.lornerel.lib.api.HBAPIError
import com.lornerel.lib.api.HBAPIException
import com.lornerel.lib.api.HBNetworkException
import com.lornerel.lib.api.HatchAPI
import com.lornerel.lib.api.model.ConfirmationData
import com.lornerel.lib.api.model.DataVersionConfirmation
import com.lornerel.lib.api.model.EditObvaLorBatch
import com.lornerel.lib.api.model.toAPI
import com.lornerel.lib.api.model.toDomain
import com.lornerel.lib.api.model.toMutable
import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.lib.domain.model.data.BedtimeRoutine
import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.type
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.usecase.obvalor.ObvaLorDataManagementBuilder
import com.lornerel.rest.util.OperationResult
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlin.reflect.KClass
import kotlin.reflect.full.cast
import kotlin.reflect.full.safeCast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapLatest
import timber.log.Timber

/**
 * macAddress is used only by fetchScheduledRoutines; confirmDataVersion reads the MAC from
 * deviceManager.device instead. deviceScopeCoroutineScope is never used here directly and is only
 * handed to the data management builder.
 */
class ScheduledRoutinesRepository(
    private val macAddress: String,
    private val hatchAPI: HatchAPI,
    internal val contentRepository: ContentRepository,
    private val deviceManager: IoTNightlightDeviceManager<*>,
    private val deviceScopeCoroutineScope: CoroutineScope
) {

    /**
     * The data management instance for the ScheduledRoutines.
     */
    val dataManagement: ObvaLorDataManagement<ObvaLor> by lazy {
        // The builder receives this repository, and lazy defers building until the first read.
        // That way the builder gets a fully constructed instance, and later reads reuse the same
        // data management object.
        ObvaLorDataManagementBuilder(
            scheduledRoutinesRepository = this@ScheduledRoutinesRepository,
            deviceScopeCoroutineScope = deviceScopeCoroutineScope,
            deviceManager = deviceManager
        ).dataManagement
    }


    /**
     * Suspend function to get the latest [ObvaLor] by a specific id.
     *
     * @param id The id of the requested [ObvaLor]
     * @return The requested ObvaLor or null
     */
    suspend inline fun <reified SR : ObvaLor> get(id: Long): SR? =
        get(id, SR::class)

    /**
     * Function to get the [ObvaLor] by a specific id.
     *
     * @see [ObvaLorDataManagement]
     * @param id The id of the requested [ObvaLor]
     * @param type The [KClass] of the [ObvaLor] type needed to cast
     * @return Flow of the requested [ObvaLor] instance.
     */
    fun <SR : ObvaLor> getWithUpdates(id: Long, type: KClass<SR>): Flow<SR> {
        // Emissions without data are dropped. mapLatest abandons an unfinished transform when a
        // newer list arrives. Unlike get(id, type), which uses find and safeCast and returns null,
        // this path uses first and cast. A missing id therefore ends the flow with
        // NoSuchElementException, and a wrong type ends it with ClassCastException.
        return dataManagement.filter { it.data != null }
            .mapLatest { resource -> type.cast(resource.data?.first { it.id == id }) }
    }

    /**
     * Suspend function to get the [ObvaLor] by a specific id.
     *
     * @param id The id of the requested [ObvaLor]
     * @param type The [KClass] of the [ObvaLor] type needed to cast
     * @return The requested [ObvaLor] instance.
     */
    suspend fun <SR : ObvaLor> get(id: Long, type: KClass<SR>): SR? =
        type.safeCast(dataManagement.getLatestResourceDataOrNull()?.find { it.id == id })

    /**
     * The default asks for every ObvaLorType. The result is either a success holding the enriched
     * list or an error holding the API throwable.
     */
    suspend fun fetchScheduledRoutines(
        types: List<ObvaLorType> = ObvaLorType.values().asList()
    ): Resource<List<ObvaLor>> {
        return try {
            // UNKNOWN is removed before the request. For example, [ALARM, UNKNOWN] is sent as just
            // ALARM's value.
            val routineTypes = types.filterNot { it == ObvaLorType.UNKNOWN }.map { it.value }
            // Items are converted and enriched one after another. Each Alarm costs two content
            // fetches, so the call takes longer as the number of alarms grows.
            hatchAPI.fetchScheduledRoutinesByType(macAddress, routineTypes)
                .map { it.toDomain() }
                .map {
                    // The when is an expression with no else branch, so it must cover every
                    // ObvaLor subtype. The same mapping appears in save,
                    // confirmDataVersion, editMultiple and fetchObvaLor; a new subtype or
                    // change needs the same branch in each.
                    when(it) {
                        is Favorite -> it.copy(steps = it.steps.map { step ->
                            coroutineScope { resolveStep(step, this@ScheduledRoutinesRepository) }
                        })
                        is Program -> it.copy(steps = it.steps.map { step ->
                            coroutineScope { resolveStep(step, this@ScheduledRoutinesRepository) }
                        })
                        is BedtimeRoutine -> it.copy(steps = it.steps.map { step ->
                            coroutineScope { resolveStep(step, this@ScheduledRoutinesRepository) }
                        })
                        is Alarm -> {

                            // The content is looked up by the sound's own id. The stored fields
                            // are refreshed only when the fetched content's id differs from the
                            // attached contentItem's id. For example, an attached item of null
                            // plus fetched content with id 7 differ, so the fields are refreshed;
                            // null and null match, so the sound is kept as is.
                            val soundContent = contentRepository.fetchContentBySuspend(it.alarmSound.id)
                            // Each refreshed field falls back to the current value when the
                            // content or that field is null. A missing lookup therefore never
                            // blanks the url, until or duration.
                            val sound = if (soundContent?.id != it.alarmSound.contentItem?.id) {
                                it.alarmSound.copy(
                                    url = soundContent?.soundUrl ?: it.alarmSound.url,
                                    until = soundContent?.until ?: it.alarmSound.until,
                                    duration = soundContent?.duration ?: it.alarmSound.duration
                                )
                            } else it.alarmSound

                            // The fetched content, which may be null, is applied after the field
                            // copy. This happens whether or not the fields were refreshed.
                            val alarmSound = sound.setOrResetContentItem(soundContent)

                            // This follows the same rule as the sound, with one extra condition: a
                            // custom colour is never overwritten from content. Colour comes from
                            // the content's rgbColor value, and white comes from its white field.
                            val sunriseColor = contentRepository.fetchContentBySuspend(it.sunriseColor.id).let { content ->
                                val sunriseColor = if (!it.sunriseColor.isCustomColor() && content?.id != it.sunriseColor.contentItem?.id) {
                                    // until, duration, color and white each keep their current
                                    // value when the content or that field is null.
                                    it.sunriseColor.copy(
                                        until = content?.until ?: it.sunriseColor.until,
                                        duration = content?.duration ?: it.sunriseColor.duration,
                                        color = content?.rgbColor?.value ?: it.sunriseColor.color,
                                        white = content?.white ?: it.sunriseColor.white
                                    )
                                } else it.sunriseColor

                                // The content is applied even to a custom colour, so a custom
                                // colour still gets the fetched item passed to
                                // setOrResetContentItem.
                                sunriseColor.setOrResetContentItem(content)
                            }
                            // Only alarmSound and sunriseColor change; every other Alarm field is
                            // carried over by copy.
                            it.copy(
                                alarmSound = alarmSound,
                                sunriseColor = sunriseColor
                            )
                        }
                    }
                }
                .let { Resource.success(it) }
        } catch (cancellation: CancellationException) {
            // Cancellation is rethrown so the calling coroutine actually stops. Turning it into
            // Resource.error would hide the cancel.
            throw cancellation
        } catch (error: HBAPIError) {
            // Each of the three API failure kinds is wrapped as is. Any other exception, including
            // one from ContentRepository or resolveStep, is not caught and propagates to the
            // caller.
            Resource.error(error)
        } catch (exception: HBAPIException) {
            Resource.error(exception)
        } catch (exception: HBNetworkException) {
            Resource.error(exception)
        }
    }

    /**
     *  Suspend method to update a list of [ObvaLor] of the same type.
     *
     *  @param scheduledRoutines the list of [ObvaLor] to be updated.
     *  @return a [Resource] of a confirmed [List] of [ObvaLor].
     */
    suspend fun <T : ObvaLor> update(scheduledRoutines: List<T>): Resource<ConfirmationData<List<T>>> {

        // An empty list and a list mixing runtime classes are both rejected with an
        // IllegalStateException inside Resource.error. For example, [Alarm, Alarm] yields one
        // distinct class and goes through, while [Alarm, Favorite] yields two and is refused. The
        // check compares KClass values, not ObvaLorType values.
        return scheduledRoutines.takeIf { it.isNotEmpty() }
           ?.map { it::class }
           ?.distinct()
           ?.let { classes ->
               if (classes.size == 1) {
                   // Every element shares one class, so the first element's type value labels the
                   // whole batch. Each routine is converted with toAPI into the mutable list the
                   // batch carries.
                   editMultiple(
                       EditObvaLorBatch(
                           scheduledRoutines.map { it.toAPI() }.toMutable(),
                           scheduledRoutines.first().type().value
                       )
                   )
               } else Resource.error(IllegalStateException("Update only supports distinct type"))
           } ?: Resource.error(IllegalStateException("Attempting to update an empty list"))
    }

    /**
     *  Suspend method to save an instance of a [ObvaLor]
     *
     *  @param editedRoutine the [ObvaLor] to be saved.
     *  @return a [Resource] of a confirmed [ObvaLor].
     */
    suspend fun <T : ObvaLor> save(editedRoutine: T): Resource<ConfirmationData<T>> {
       // Failures are handled as in fetchScheduledRoutines. Cancellation is rethrown, and the
       // three API exception kinds become Resource.error.
       return try {
           // The routine is sent to the API's create call. The confirmation's confirmedData is
           // what gets converted and enriched, so the result reflects what the server returned
           // rather than editedRoutine.
           hatchAPI.createObvaLor(editedRoutine.toAPI())
               .let { confirmation ->
                   val obvaLor = confirmation.confirmedData.toDomain()
                          // coroutineScope gives resolveStep a scope and returns only when
                          // everything started inside it has finished. Because map runs
                          // sequentially, steps are resolved one at a time, in order.
                          when(obvaLor) {
                               is Favorite -> obvaLor.copy(steps = obvaLor.steps.map { step ->
                                   coroutineScope { resolveStep(step, this@ScheduledRoutinesRepository) }
                               })
                               is Program -> obvaLor.copy(steps = obvaLor.steps.map { step ->
                                   coroutineScope { resolveStep(step, this@ScheduledRoutinesRepository) }
                               })
                               is BedtimeRoutine -> obvaLor.copy(steps = obvaLor.steps.map { step ->
                                   coroutineScope { resolveStep(step, this@ScheduledRoutinesRepository) }
                               })
                           is Alarm -> {

                               val soundContent = contentRepository.fetchContentBySuspend(obvaLor.alarmSound.id)
                               val sound = if (soundContent?.id != obvaLor.alarmSound.contentItem?.id) {
                                   obvaLor.alarmSound.copy(
                                       url = soundContent?.soundUrl ?: obvaLor.alarmSound.url,
                                       until = soundContent?.until ?: obvaLor.alarmSound.until,
                                       duration = soundContent?.duration ?: obvaLor.alarmSound.duration
                                   )
                               } else obvaLor.alarmSound

                               val alarmSound = sound.setOrResetContentItem(soundContent)

                               val sunriseColor = contentRepository.fetchContentBySuspend(obvaLor.sunriseColor.id).let { content ->
                                   val sunriseColor = if (!obvaLor.sunriseColor.isCustomColor() && content?.id != obvaLor.sunriseColor.contentItem?.id) {
                                       obvaLor.sunriseColor.copy(
                                           until = content?.until ?: obvaLor.sunriseColor.until,
                                           duration = content?.duration ?: obvaLor.sunriseColor.duration,
                                           color = content?.rgbColor?.value ?: obvaLor.sunriseColor.color,
                                           white = content?.white ?: obvaLor.sunriseColor.white
                                       )
                                   } else obvaLor.sunriseColor

                                   sunriseColor.setOrResetContentItem(content)
                               }
                               obvaLor.copy(
                                   alarmSound = alarmSound,
                                   sunriseColor = sunriseColor
                               )
                           }
                       }
                            .let {
                                // shouldConfirmDataVersion and dataVersion are copied from the
                                // server's confirmation. Only confirmedData is replaced with the
                                // enriched routine.
                                ConfirmationData(
                                    shouldConfirmDataVersion = confirmation.shouldConfirmDataVersion,
                                    confirmedData = it as T,
                                    dataVersion = confirmation.dataVersion
                                )
                            }
               }
               .let { Resource.success(it) }
       } catch (cancellation: CancellationException) {
           // Cancellation is rethrown rather than returned as an error.
           throw cancellation
       } catch (error: HBAPIError) {
           Resource.error(error)
       } catch (exception: HBAPIException) {
           Resource.error(exception)
       } catch (exception: HBNetworkException) {
           Resource.error(exception)
       }
    }

    /**
     * Suspend method to confirm and sync with the backend a particular dataVersion for
     * scheduled routines operations.
     */
    suspend fun confirmDataVersion(dataVersion: String): OperationResult<List<ObvaLor>> {
        // The log entry uses STEP_CONFIRMING, the same label that a timeout result later reports
        // as its step.
        deviceManager.appendLog(Log.Category.Routine, STEP_CONFIRMING, Log.Level.DEBUG)
        // Unlike the other calls, this catch has no CancellationException branch; cancellation
        // matches none of the branches below, so it propagates unchanged.
        return try {
            // ensure mobile state has been updated before confirming version
            deviceManager.awaitMatchingState(
                filter = { it == dataVersion },
                map = { state: NightlightDevice.State -> state.dataVersion },
                action = "Waiting for confirming DataVersion: $dataVersion"
            )?.let {
                // The value passed in is the state's dataVersion after it matched the filter, so
                // it equals the requested dataVersion. When awaitMatchingState returns null, this
                // block and the API call are skipped.
                deviceManager.appendLog(Log.Category.Routine, STEP_CONFIRM_API, Log.Level.DEBUG)
                // The MAC comes from deviceManager.device, not from this repository's macAddress
                // field.
                DataVersionConfirmation(it, deviceManager.device.macAddress, true)
                    .let { data -> hatchAPI.confirmDataVersion(data) }
                    .map { it.toDomain() }
                    .map {
                        // The confirmed list gets the same per-subtype enrichment as a fetched
                        // list.
                        when(it) {
                            is Favorite -> it.copy(steps = it.steps.map { step ->
                                coroutineScope { resolveStep(step, this@ScheduledRoutinesRepository) }
                            })
                            is Program -> it.copy(steps = it.steps.map { step ->
                                coroutineScope { resolveStep(step, this@ScheduledRoutinesRepository) }
                            })
                            is BedtimeRoutine -> it.copy(steps = it.steps.map { step ->
                                coroutineScope { resolveStep(step, this@ScheduledRoutinesRepository) }
                            })
                            is Alarm -> {
                                val soundContent = contentRepository.fetchContentBySuspend(it.alarmSound.id)
                                val sound = if (soundContent?.id != it.alarmSound.contentItem?.id) {
                                    it.alarmSound.copy(
                                        url = soundContent?.soundUrl ?: it.alarmSound.url,
                                        until = soundContent?.until ?: it.alarmSound.until,
                                        duration = soundContent?.duration ?: it.alarmSound.duration
                                    )
                                } else it.alarmSound

                                val alarmSound = sound.setOrResetContentItem(soundContent)

                                val sunriseColor = contentRepository.fetchContentBySuspend(it.sunriseColor.id).let { content ->
                                    val sunriseColor = if (!it.sunriseColor.isCustomColor() && content?.id != it.sunriseColor.contentItem?.id) {
                                        it.sunriseColor.copy(
                                            until = content?.until ?: it.sunriseColor.until,
                                            duration = content?.duration ?: it.sunriseColor.duration,
                                            color = content?.rgbColor?.value ?: it.sunriseColor.color,
                                            white = content?.white ?: it.sunriseColor.white
                                        )
                                    } else it.sunriseColor

                                    sunriseColor.setOrResetContentItem(content)
                                }
                                it.copy(
                                    alarmSound = alarmSound,
                                    sunriseColor = sunriseColor
                                )
                            }
                        }
                    }
            }?.let {
                deviceManager.appendLog(Log.Category.Routine, "Confirmed DataVersion: $dataVersion", Log.Level.DEBUG)
                // A success is produced only when the wait matched and the API returned a list. A
                // null from the wait falls through to the timeout error tagged STEP_CONFIRMING.
                OperationResult.success(it)
            } ?: OperationResult.error(
                errorMessage = "Timeout awaiting confirmation of DataVersion: $dataVersion",
                step = STEP_CONFIRMING
            )
        } catch (error: HBAPIError) {
            // Errors thrown during or after the API call are tagged STEP_CONFIRM_API. This lets
            // the result show whether the wait or the call failed.
            OperationResult.error(
                errorMessage = "Unable to confirm DataVersion: $dataVersion",
                error = error,
                step = STEP_CONFIRM_API
            )
        } catch (exception: HBAPIException) {
            OperationResult.error(
                errorMessage = "Unable to confirm DataVersion: $dataVersion",
                error = exception,
                step = STEP_CONFIRM_API
            )
        } catch (exception: HBNetworkException) {
            // Network failures whose cause is an IOException are not logged to Timber. Any other
            // cause, including a null one, is logged as a warning before the error result is
            // built.
            if (exception.cause !is IOException) {
                Timber.w(exception.cause, "Unable to confirm dataVersion: $dataVersion")
            }
            OperationResult.error(
                errorMessage = "Unable to confirm DataVersion: $dataVersion",
                error = exception,
                step = STEP_CONFIRM_API
            )
        }
    }

    /**
     * update is the only caller. The batch result keeps the server's shouldConfirmDataVersion and
     * dataVersion, and its confirmedData is converted, enriched and returned as List<T>.
     */
    private suspend fun <T : ObvaLor> editMultiple(editedScheduledRoutines: EditObvaLorBatch): Resource<ConfirmationData<List<T>>> {
        return try {
            // Cancellation and the three API exception kinds are handled the same way as in save.
            hatchAPI.updateScheduledRoutines(editedScheduledRoutines)
                .let { result ->
                    ConfirmationData(
                        shouldConfirmDataVersion = result.shouldConfirmDataVersion,
                        confirmedData = result.confirmedData
                        .map { it.toDomain() }
                        .map {
                            // Each returned routine is enriched in list order. Alarms trigger two
                            // content fetches each.
                            when(it) {
                                is Favorite -> it.copy(steps = it.steps.map { step ->
                                    coroutineScope { resolveStep(step, this@ScheduledRoutinesRepository) }
                                })
                                is Program -> it.copy(steps = it.steps.map { step ->
                                    coroutineScope { resolveStep(step, this@ScheduledRoutinesRepository) }
                                })
                                is BedtimeRoutine -> it.copy(steps = it.steps.map { step ->
                                    coroutineScope { resolveStep(step, this@ScheduledRoutinesRepository) }
                                })
                                is Alarm -> {
                                    val soundContent = contentRepository.fetchContentBySuspend(it.alarmSound.id)
                                    val sound = if (soundContent?.id != it.alarmSound.contentItem?.id) {
                                        it.alarmSound.copy(
                                            url = soundContent?.soundUrl ?: it.alarmSound.url,
                                            until = soundContent?.until ?: it.alarmSound.until,
                                            duration = soundContent?.duration ?: it.alarmSound.duration
                                        )
                                    } else it.alarmSound

                                    val alarmSound = sound.setOrResetContentItem(soundContent)

                                    val sunriseColor = contentRepository.fetchContentBySuspend(it.sunriseColor.id).let { content ->
                                        val sunriseColor = if (!it.sunriseColor.isCustomColor() && content?.id != it.sunriseColor.contentItem?.id) {
                                            it.sunriseColor.copy(
                                                until = content?.until ?: it.sunriseColor.until,
                                                duration = content?.duration ?: it.sunriseColor.duration,
                                                color = content?.rgbColor?.value ?: it.sunriseColor.color,
                                                white = content?.white ?: it.sunriseColor.white
                                            )
                                        } else it.sunriseColor

                                        sunriseColor.setOrResetContentItem(content)
                                    }
                                    it.copy(
                                        alarmSound = alarmSound,
                                        sunriseColor = sunriseColor
                                    )
                                }
                            }
                        } as List<T>,
                        dataVersion = result.dataVersion
                    )
                }
                .let { Resource.success(it) }
        } catch (cancellation: CancellationException) {
            // Cancellation propagates unchanged rather than becoming Resource.error.
            throw cancellation
        } catch (error: HBAPIError) {
            Resource.error(error)
        } catch (exception: HBAPIException) {
            Resource.error(exception)
        } catch (exception: HBNetworkException) {
            Resource.error(exception)
        }
    }

    /**
     * This function has no try/catch. API and content exceptions reach the caller directly instead
     * of being wrapped in a Resource. When the API returns null, the result is null and no
     * enrichment runs.
     */
    suspend fun fetchObvaLor(id: Long): ObvaLor? =
        hatchAPI.fetchObvaLor(id)?.toDomain()?.let {
            // The fetched routine gets the same per-subtype enrichment as the list-returning
            // calls.
            when(it) {
                is Favorite -> it.copy(steps = it.steps.map { step ->
                    coroutineScope { resolveStep(step, this@ScheduledRoutinesRepository) }
                })
                is Program -> it.copy(steps = it.steps.map { step ->
                    coroutineScope { resolveStep(step, this@ScheduledRoutinesRepository) }
                })
                is BedtimeRoutine -> it.copy(steps = it.steps.map { step ->
                    coroutineScope { resolveStep(step, this@ScheduledRoutinesRepository) }
                })
                is Alarm -> {

                    val soundContent = contentRepository.fetchContentBySuspend(it.alarmSound.id)
                    val sound = if (soundContent?.id != it.alarmSound.contentItem?.id) {
                        it.alarmSound.copy(
                            url = soundContent?.soundUrl ?: it.alarmSound.url,
                            until = soundContent?.until ?: it.alarmSound.until,
                            duration = soundContent?.duration ?: it.alarmSound.duration
                        )
                    } else it.alarmSound

                    val alarmSound = sound.setOrResetContentItem(soundContent)

                    val sunriseColor = contentRepository.fetchContentBySuspend(it.sunriseColor.id).let { content ->
                        val sunriseColor = if (!it.sunriseColor.isCustomColor() && content?.id != it.sunriseColor.contentItem?.id) {
                            it.sunriseColor.copy(
                                until = content?.until ?: it.sunriseColor.until,
                                duration = content?.duration ?: it.sunriseColor.duration,
                                color = content?.rgbColor?.value ?: it.sunriseColor.color,
                                white = content?.white ?: it.sunriseColor.white
                            )
                        } else it.sunriseColor

                        sunriseColor.setOrResetContentItem(content)
                    }

                    // The other Alarm fields are kept, and only the refreshed sound and sunrise
                    // colour are replaced.
                    it.copy(
                        alarmSound = alarmSound,
                        sunriseColor = sunriseColor
                    )

                }
            }

        }

    /**
     * These labels appear both in device log entries and as the step of OperationResult errors, so
     * changing one text changes both.
     */
    companion object {
        /**
         * Used for the start-of-confirmation log and for the timeout error's step.
         */
        private const val STEP_CONFIRMING: String = "Confirming DataVersion"
        /**
         * Used for the log entry before the API call and for every API failure's step.
         */
        private const val STEP_CONFIRM_API: String = "Calling Confirm API"
    }
}
