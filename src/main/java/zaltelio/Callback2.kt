/*
 * Declares a single no-argument completion callback for callers to implement.
 */
package zaltelio

interface Callback2 {
    fun onComplete()
}
