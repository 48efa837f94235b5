package com.lornerel.lib.connectivity

/**
 * Milliseconds to wait for a matching update, here two seconds.
 */
const val AWAITING_MATCHING_UPDATE_TIMEOUT_MS = 2000L
