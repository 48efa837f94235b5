/*
 * Lambda returning the fixed error text for a failed recovery.
 */
package app.deviceregistration

internal val RecoveryErrorMessage: () -> String = { "Error on recovery!" }
