/*
 * Declares an exception type that carries no message or cause.
 */
package com.lornerel.lib.inAppPayments

class UserCancelException : Exception()
