package com.lornerel.rest.domain.usecase.programs

/**
 * Max amount of favorites that can currently exist,
 * further favorite creations will result in a replace.
 */
internal const val MAX_FAVORITE_COUNT = 15
/**
 * Max amount of programs that can currently exist,
 * further program creations will result in a replace.
 */
internal const val MAX_PROGRAM_COUNT = 15

/**
 * A timeout for counting the existing routines when checking against the maximum.
 */
internal const val MAX_ROUTINE_CHECK_TIMEOUT_MS = 3_000L
