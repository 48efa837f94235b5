package co.vallenor.rest.repository

import co.vallenor.rest.data.api.executeAPICall
import co.vallenor.rest.data.api.getDataOrNull
import co.vallenor.rest.data.api.model.convert
import app.routine.BaseRoutine

/**
 * Returns the cached shared routine for [token], or fetches and converts it and caches the result.
 */
internal suspend fun ScheduledRoutinesRepositoryImpl.getSharedRoutineWithLock(token: String): BaseRoutine? =
    routineCache[token] ?: executeAPICall("ScheduledRoutinesRepositoryImpl", "Fetch shared routine with token: $token") {
        routineService.fetchSharedRoutine(token = token)
    }.getDataOrNull()?.let {
        // A failed fetch also stores null, and `?:` treats that as a miss, so the next call
        // fetches again.
        convert(it, this.macAddress, superContentRepository::getContentBy)
    }.also { routineCache[token] = it }
