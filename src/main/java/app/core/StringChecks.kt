/*
 * Checks strings against Android's email pattern and a six-character minimum length.
 */
package app.core

import android.util.Patterns

fun String.isValidEmail(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun String.hasMinimumLength(): Boolean {
    return this.length >= 6
}
