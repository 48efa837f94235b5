package com.lornerel.rest.domain.usecase.obvalor

/**
 * The result of attempting a data update.
 */
enum class UpdateResult { SUCCESS, TIMEOUT, ZERO_LENGTH_ROUTINE_NAME, UNKNOWN_ERROR, REQUIRES_STOPPING, MINIMUM_ENABLED_LIMIT }
