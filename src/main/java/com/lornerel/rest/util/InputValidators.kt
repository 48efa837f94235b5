package com.lornerel.rest.util

import android.util.Patterns

/**
 * Only length is checked, so any characters count, including spaces.
 */
private const val MIN_PASSWORD_LENGTH = 6

/**
 * @return true for valid email address.
 */
val String.isEmailValid
    get() = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * @return true if this password is at least [MIN_PASSWORD_LENGTH].
 */
val String.isPasswordValid
    get() = length >= MIN_PASSWORD_LENGTH
