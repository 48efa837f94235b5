/*
 * Identity function that returns the given sign-in flag exactly as received.
 */
package com.lornerel.rest.domain.usecase.connectivity

fun passThroughSignedIn(
    isSignedIn: Boolean
): Boolean = isSignedIn
