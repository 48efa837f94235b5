package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.rest.domain.device.LogFlowName
import com.lornerel.rest.util.RefreshableResourceFlow
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.shareIn
import timber.log.Timber

/**
 * Each update returns a Boolean outcome; the list form also takes a LogFlowName.
 */
interface ObvaLorDataManagement<T : ObvaLor> : RefreshableResourceFlow<List<T>> {

    suspend fun updateEntryMutableProperties(routine: T): Boolean

    suspend fun updateServerReplace(routine: T): Boolean

    suspend fun updateEntryMutableProperties(routines: List<T>, logFlowName: LogFlowName): Boolean
}

/**
 * Extension method that wraps this instance in a [WrappedFiltered] in order to filter the
 * items that comply to type [T].
 */
fun <T: ObvaLor> ObvaLorDataManagement<ObvaLor>.wrapFiltered(
    type: KClass<T>
): ObvaLorDataManagement<T> = WrappedFiltered(this, type)

/**
 * Returns the data of the first non-loading [Resource] of this flow, or null if that one isn't a success.
 */
suspend fun <T> Flow<Resource<out T>>.getLatestResourceDataOrNull(): T? =
    this.firstOrNull { !it.isLoading() }
        ?.takeIf { it.isSuccess() }
        ?.data

/**
 * Extension method that transforms this [MutableSharedFlow] into a [SharedFlow] created using the refresher [refreshFun]
 * when collected.
 */
fun <T> MutableSharedFlow<Resource<T>>.initResourceFlow(
    refreshFun: suspend () -> Resource<T>,
    coroutineScope: CoroutineScope
): SharedFlow<Resource<T>> = getAsLoadingFlow(refreshFun)
        .onCompletion {
            // After the initial load, keep forwarding the emissions of this flow
            emitAll(this@initResourceFlow)
        }
        .shareIn(
            coroutineScope,
            SharingStarted.Lazily,
            1
        )

/**
 * Extension method to transform the given flow setup supplied by [refreshFun] to an updating flow.
 */
fun <T> getAsLoadingFlow(refreshFun: suspend () -> Resource<T>): Flow<Resource<T>> = flow {
    // Loading comes first, so getLatestResourceDataOrNull skips it and waits for the refresh
    // result.
    emit(Resource.loading())
    val resource = refreshFun()
    if (resource.isError()) Timber.e(resource.throwable, "Unable to load favorites list data")
    // The result is emitted even on error; the flow then completes, which triggers forwarding in
    // initResourceFlow.
    emit(resource)
}

/**
 * Maps each [Resource] of this flow, keeping only the list items of [type] on success.
 */
internal fun <T: ObvaLor> Flow<Resource<out List<ObvaLor>>>.mapToFlow(type: KClass<T>): Flow<Resource<List<T>>> =
    map {
        // Every other state becomes a plain loading resource.
        when {
            // requireNotNull throws if a success carries null data; filterIsInstance also keeps
            // subclasses of type, so an empty or fully filtered list still yields success.
            it.isSuccess() -> Resource.success(requireNotNull(it.data).filterIsInstance(type.java))
            // The error is rebuilt to change its type, keeping throwable and message but dropping
            // any data.
            it.isError() -> Resource.error(it.throwable, it.message)
            else -> Resource.loading()
        }
    }
