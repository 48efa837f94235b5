package co.vallenor.android.utils

/**
 * This allows you to do some combination of the `let` and `takeIf` (i.e. eager and lazy execution
 * if the boolean condition), returning null if the condition verifies false and executing the
 * block when the condition verifies true.
 */
inline fun <T> nullUnless(expression: Boolean, block: () -> T): T? = if (!expression) null else block()
